// Stand-in for Google Play services' ConnectionResult (not served here): why a connection failed.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** The device has no location service. */
    public static final int SERVICE_MISSING = 1;
    /** The location API cannot be used: the app holds no location permission. */
    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
