// Stand-in for Google Play services' GooglePlayServicesUtil (not served here): "available" means
// the platform location service is there (this stand-in serves location from LocationManager).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** A dialog that explains the error (there is nothing to install, so requestCode is unused); null for SUCCESS. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        String message = errorCode == ConnectionResult.SERVICE_MISSING
                ? "This device has no location service."
                : errorCode == ConnectionResult.API_UNAVAILABLE
                ? "Location permission is needed." : "Location is not available (error " + errorCode + ").";
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
