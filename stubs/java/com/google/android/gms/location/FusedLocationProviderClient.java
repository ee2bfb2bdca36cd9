// Stand-in for Google Play services' fused location provider, which this machine does not have.
// It hands on to the platform's LocationManager: high accuracy asks the GPS provider, no power
// the passive one. A known fix is delivered at once, then every update the provider reports.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final int DEVELOPER_ERROR = 10;
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        // Every priority except no power goes to the GPS provider here. The fused provider in
        // Google Play services instead picks and combines its sources by priority.
        String provider = request.getPriority() == LocationRequest.PRIORITY_NO_POWER
                ? LocationManager.PASSIVE_PROVIDER : LocationManager.GPS_PROVIDER;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        };
        try {
            // A null looper means the main looper in this stub, unlike Google Play services, where
            // null delivers callbacks on the calling thread.
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0,
                    listener, looper == null ? Looper.getMainLooper() : looper);
            listeners.put(callback, listener);
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                listener.onLocationChanged(last);
            }
            return Tasks.forResult(null);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(new ApiException(DEVELOPER_ERROR, e.getMessage()));
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
