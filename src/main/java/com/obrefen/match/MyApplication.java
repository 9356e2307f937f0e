/*
 * Sets up the database, image loading, Facebook, AppsFlyer and event-tracking plug-ins and the
 * user manager in onCreate, before any activity runs. It also exposes itself through a static
 * getter. As a LocationCallback it keeps the latest latitude and longitude for other code to read.
 */
package com.obrefen.match;

import android.app.Application;
import android.util.Log;

import com.api.core.plugin.AppsFlyerTracker;
import com.api.core.plugin.EventTracker;
import com.api.core.plugin.LitePalInitializer;
import com.api.core.plugin.LocationCallback;
import com.api.core.plugin.facebook.FacebookHelper;
import com.api.core.plugin.image.ImageLoader;
import com.core.data.manager.UserManager;

/**
 * Sets up the plug-ins before any screen and keeps the last location fix.
 */
public class MyApplication extends Application implements LocationCallback {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApplication instance;

    /**
     * Both stay 0.0 until the first onLocation call; a failed connection only logs, so the last
     * fix stays in place.
     */
    private double latitude;
    private double longitude;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePalInitializer.init(this);
        ImageLoader.init(this);
        FacebookHelper.init(this);
        AppsFlyerTracker.initAppsFlyer(this);
        EventTracker.init(this, "YOUR_EVENT_TRACKER_KEY");
        UserManager.init();
    }

    @Override
    public void onLocation(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }

    @Override
    public void onConnectionFailed(int code) {
        Log.d("Location", "connection failed:" + code);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
