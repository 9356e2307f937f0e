package com.obrefen.match;

import com.facebook.soloader.SoLoader;

/**
 * MyApplication under Robolectric: Fresco's native loader has no library folder here, so it runs
 * in test mode.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
