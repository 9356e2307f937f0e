/*
 * Receives a latitude and longitude fix, or a connection-failure error code.
 */
package com.api.core.plugin;

public interface LocationCallback {
    void onLocation(double lat,double lon);
    void onConnectionFailed(int code);
}
