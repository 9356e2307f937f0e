// Stand-in for Google Play services' GoogleApiClient (not served here): a connection to the
// device's location service. connect() answers asynchronously on the main looper: onConnected,
// or onConnectionFailed (SERVICE_MISSING without a location service, API_UNAVAILABLE without a
// location permission).
package com.google.android.gms.common.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Api> apis;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;
    private int attempt;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = new ArrayList<ConnectionCallbacks>(b.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(b.failedListeners);
        apis = new ArrayList<Api>(b.apis);
    }

    public Context getContext() {
        return context;
    }

    public boolean hasConnectedApi(Api api) {
        return state == CONNECTED && apis.contains(api);
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    public void connect() {
        if (state != DISCONNECTED) return;
        state = CONNECTING;
        final int id = ++attempt;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (id != attempt || state != CONNECTING) return;
                // Unlike Play services, where "available" means the Play services app is present,
                // this stub counts the service as available when a LocationManager exists.
                int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (code == ConnectionResult.SUCCESS) {
                    try {
                        // Unlike Play services, which connects without any location permission and
                        // throws SecurityException only when location is requested, this stub
                        // fails connect with API_UNAVAILABLE when neither fine nor coarse location
                        // permission is granted.
                        checkLocationPermission();
                    } catch (SecurityException e) {
                        code = ConnectionResult.API_UNAVAILABLE;
                    }
                }
                if (code == ConnectionResult.SUCCESS) {
                    state = CONNECTED;
                    for (ConnectionCallbacks c : callbacks) c.onConnected(null);
                } else {
                    state = DISCONNECTED;
                    for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(new ConnectionResult(code));
                }
            }
        });
    }

    /** Drops a pending connect and the location updates requested through this client. */
    public void disconnect() {
        state = DISCONNECTED;
        attempt++;
        LocationServices.FusedLocationApi.removeAll(this);
    }

    private void checkLocationPermission() {
        int pid = Process.myPid(), uid = Process.myUid();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("no location permission");
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
