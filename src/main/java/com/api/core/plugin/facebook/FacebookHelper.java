/*
 * Wraps the Facebook SDK. init must run first, since it initializes the SDK, creates the shared
 * CallbackManager and activates app-event logging. handleActivityResult forwards results to that
 * manager, so calling it before init throws a NullPointerException. Each logging call creates a
 * fresh AppEventsLogger.
 */
package com.api.core.plugin.facebook;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

public class FacebookHelper {
    private static CallbackManager callbackManager;

    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(context);
    }

    public static void fetchDeferredLink(Context context) {
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // When there is no deferred link data, nothing is logged.
                if(appLinkData == null) return;
                Log.d("facebook", "code:" + appLinkData.getPromotionCode() + "\nref:" + appLinkData.getRef() + "\ntargetUri:" + appLinkData.getTargetUri().toString() + "\n");
            }
        });
    }


    public static void logEvent(Context context,String eventName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName);
    }

    public static void logEventWithValue(Context context,String eventName, int valueToSum) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // The int is widened to the logger's double value-to-sum argument.
        logger.logEvent(eventName, valueToSum);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface FacebookMarker{
    }

}
