/*
 * Reads two device facts that ApiService puts into its request headers: the Android id and this
 * app's own version code.
 */
package com.api.core.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The device's Android id, or an empty string where the platform gives none.
     */
    public static String getDeviceNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands in when the package lookup throws, so the header then carries "0".
            return 0;
        }
    }
}
