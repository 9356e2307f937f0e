// Stand-in for Google Play services' LocationServices (not served here): the "fused" location API
// served by the platform LocationManager. getLastLocation is the newest last-known fix over the
// enabled providers; updates come from LocationManager.requestLocationUpdates on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, Registration> registrations = new HashMap<LocationListener, Registration>();

        /** The newest last-known location over the enabled providers, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager lm = manager(client);
            Location best = null;
            // A provider the app lacks permission for is skipped here, so with no location
            // permission this stub answers null or registers nothing, while Play services throws a
            // SecurityException.
            for (String provider : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    // this provider needs a permission the app lacks
                }
            }
            return best;
        }

        /** Replaces an earlier request of the same listener. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // This stub returns nothing, while the Play services method returns a PendingResult of
            // Status.
            LocationManager lm = manager(client);
            removeLocationUpdates(client, listener);
            boolean high = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
            List<String> providers = new ArrayList<String>();
            for (String p : lm.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(p) && (high || !LocationManager.GPS_PROVIDER.equals(p))) {
                    providers.add(p);
                }
            }
            if (providers.isEmpty()) providers.add(LocationManager.PASSIVE_PROVIDER);
            Registration r = new Registration(client, lm, listener, request.getFastestInterval());
            registrations.put(listener, r);
            for (String p : providers) {
                try {
                    // Updates always arrive on the main looper, whichever thread made the request;
                    // Play services delivers them on the calling thread's looper.
                    lm.requestLocationUpdates(p, request.getInterval(), 0, r, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // this provider needs a permission the app lacks
                }
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            Registration r = registrations.remove(listener);
            if (r != null) r.lm.removeUpdates(r);
        }

        /** Called by GoogleApiClient.disconnect(): drops the client's requests. */
        public void removeAll(GoogleApiClient client) {
            Iterator<Registration> it = registrations.values().iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                if (r.client == client) {
                    r.lm.removeUpdates(r);
                    it.remove();
                }
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            if (!client.hasConnectedApi(API)) {
                throw new IllegalStateException("GoogleApiClient is not connected with LocationServices.API");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private static class Registration implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationManager lm;
        final LocationListener listener;
        final long fastestInterval;
        long lastDelivery = -1;

        Registration(GoogleApiClient client, LocationManager lm, LocationListener listener, long fastestInterval) {
            this.client = client;
            this.lm = lm;
            this.listener = listener;
            this.fastestInterval = fastestInterval;
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            if (lastDelivery >= 0 && now - lastDelivery < fastestInterval) return;
            lastDelivery = now;
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
