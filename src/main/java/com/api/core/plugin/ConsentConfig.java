/*
 * Consent switch whose body is empty, so calling it has no effect.
 */
package com.api.core.plugin;

import android.content.Context;

public class ConsentConfig {
    public static void setEnabled(Context applicationContext, boolean enable) {

    }
}
