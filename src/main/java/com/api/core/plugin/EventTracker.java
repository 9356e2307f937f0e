/*
 * Static tracking entry points for init, user id and events; every body is empty, so calls do
 * nothing.
 */
package com.api.core.plugin;

import android.app.Application;

import java.util.Map;

public class EventTracker {

    public static void init(Application application, String appKey) {
    }

    public static void setUserId(String userId) {
    }

    public static void trackEvent(String eventName, Map<String, Object> valueMap) {
    }
}
