/*
 * Gets one location fix from Google Play services' fused provider. connect builds a
 * GoogleApiClient with this object as connection and failure handler, checks Play services, then
 * connects. onConnected reads the last known location; if none exists it requests high-accuracy
 * updates. Each update in onLocationChanged reconnects the client, so onConnected runs again. A
 * fix with both coordinates nonzero stops updates, disconnects, and goes to the listener and
 * callback.
 */
package com.api.core.plugin;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Intervals in milliseconds: ask for a fix about every 5 s, accept them as often as every 1 s.
     */
    private final int updateInterval = 5000;
    private final int fastestInterval = 1000;
    private Location lastLocation;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private LocationCallback callback;
    private OnLocationListener listener;

    /**
     * Returns false and shows the Play services error dialog, request code 100, when services are
     * unavailable; the client is still built but never connected in that case.
     */
    public boolean connect(Activity context, OnLocationListener locationListener) {
        this.listener = locationListener;
        apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
        // The request must exist before connecting, since onConnected may start updates with it.
        createLocationRequest();
        int googlePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (googlePlayServices != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(googlePlayServices, context, 100).show();
            return false;
        } else {
            apiClient.connect();
            return true;
        }
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(fastestInterval);
    }

    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                apiClient);
        if (lastLocation == null) {
            startLocationUpdates();
        } else {
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();
            // A fix with either coordinate exactly 0 is dropped without starting updates; for
            // example, lat 0.0 and lon 32.5 delivers nothing and leaves the client connected.
            if (latitude != 0 && longitude != 0) {
                stopLocationUpdates();
                // With a fix the client is no longer needed. Listener and callback are each told
                // when set, listener first.
                apiClient.disconnect();
                if(listener != null){
                    listener.onLocationReceived(latitude,longitude);
                }
                if(callback != null){
                    callback.onLocation(latitude, longitude);
                }
            }
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures reach only the LocationCallback; the OnLocationListener given to connect hears
        // nothing.
        if(callback != null) callback.onConnectionFailed(connectionResult.getErrorCode());
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The new Location itself is unused: the client is reconnected so that onConnected
        // re-reads the last known location and delivers it if valid.
        if (apiClient != null) {
            if (apiClient.isConnected() || apiClient.isConnecting()) {
                apiClient.disconnect();
                apiClient.connect();
            } else if (!apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public interface OnLocationListener{
        void onLocationReceived(double latitude,double longitude);
    }
}
