/*
 * Hands the given context to LitePal.initialize, readying the LitePal database library.
 */
package com.api.core.plugin;

import android.content.Context;

import org.litepal.LitePal;

public class LitePalInitializer {
    public static void init(Context context) {
        LitePal.initialize(context);
    }

}
