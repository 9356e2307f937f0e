/*
 * Starts AppsFlyer attribution and forwards in-app events to it. initAppsFlyer registers a
 * listener that only writes conversion and attribution results to the debug log, then initializes
 * the SDK singleton with a key and starts tracking. trackEvent passes events straight to that
 * singleton.
 */
package com.api.core.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyerTracker {
    public static void initAppsFlyer(Application application) {


        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Logs each conversion attribute as its own name = value line.
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyer_4.9.0", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.9.0", errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // Only the callback name is logged; the attribution map is not read.
                Log.d("AppsFlyer_4.9.0", "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.9.0", errorMessage);
            }
        };

        // init runs before startTracking so that tracking begins with the key and listener already
        // registered.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);

    }

    public static void trackEvent(Context applicationContext, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().trackEvent(applicationContext, eventName, eventValues);
    }
}
