/*
 * Supplies device locations to a loader consumer through the fused location provider client.
 * Starting the loader registers a local broadcast receiver for permission changes and requests
 * high-accuracy updates every five seconds, and each reported location is cached and delivered.
 * Without the permission it delivers null, and when the update request fails it stores the
 * exception for getLastError and cancels the load. Stopping switches the same callback to a
 * no-power request and drops the receiver, and reset removes both the callback and the receiver.
 */
package com.elneto.places.activity.gms;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * A Loader for obtaining the lastLocation
 */
public class GMSLocationLoader extends Loader<Location> {
    private static final String PERMISSION_KEY = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Every request uses the single locationCallback, so a new request replaces the previous one
     * on the client and removeLocationUpdates in onReset ends all of them.
     */
    private final FusedLocationProviderClient locationClient;
    /**
     * The newest delivered location, replayed at the start of each startUpdates so a restarted
     * loader gets a value right away.
     */
    private Location mLastLocation;
    /**
     * Set when the update request fails and cleared when it succeeds; a null delivered for missing
     * permission leaves it unchanged.
     */
    private Exception lastError;
    private final LocationRequest request;
    /**
     * Update interval for the default high-accuracy request, in milliseconds.
     */
    private static final int DEFAULT_INTERVAL_MILLIS = 5000;

    private final LocationCallback locationCallback;

    private static final String LOG_TAG = "GMSLocationLoader";
    private BroadcastReceiver mMessageReceiver;

    public GMSLocationLoader(Context context) {
        this(context, createDefaultRequest());
    }

    public GMSLocationLoader(Context context, LocationRequest request) {
        super(context);
        locationClient = LocationServices.getFusedLocationProviderClient(context);

        this.request = request;

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                if (result == null) {
                    return;
                }
                // A batch is delivered one location at a time in list order, leaving mLastLocation
                // at the last entry.
                for (Location location : result.getLocations()) {
                    // Deliver every reported location
                    mLastLocation = location;
                    deliverResult(mLastLocation);
                }
            }
        };
    }

    private static LocationRequest createDefaultRequest() {
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(DEFAULT_INTERVAL_MILLIS);
        return request;
    }

    public Exception getLastError() {
        return lastError;
    }

    private void onPermissionFailed() {
        Log.w(LOG_TAG, "Permission failed");
        // Consumers read a null result as an error; BasePlacesMapFragment then asks getLastError
        // for the cause.
        deliverResult(null);
    }

    @Override
    protected void onForceLoad() {
        startUpdates();
    }

    @Override
    protected void onReset() {
        // The callback also carries no-power updates, so it must be removed here or the client
        // keeps calling a reset loader.
        locationClient.removeLocationUpdates(locationCallback);
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    @Override
    protected void onStartLoading(){
        // The null check registers the receiver only once per start, even when onStartLoading runs
        // repeatedly.
        if (mMessageReceiver == null) {
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a broadcast whose extra, keyed by the permission name, is true triggers
                    // onContentChanged, which forces a new load through onForceLoad while started.
                    if (intent.getBooleanExtra(PERMISSION_KEY, false)) {
                        onContentChanged();
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(mMessageReceiver, new IntentFilter("com.elneto.PERMISSIONS_CHANGED"));
        }
        startUpdates();
    }

    @Override
    protected void onStopLoading() {
        // The receiver is dropped while stopped; onStartLoading registers it again and calls
        // startUpdates regardless.
        setNoPowerUpdates();
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    @SuppressWarnings("MissingPermission")
    private void setNoPowerUpdates() {
        // Without the permission the current request is left as it is.
        if (ContextCompat.checkSelfPermission(getContext(), PERMISSION_KEY) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // While stopped, only receive locations that are obtained anyway
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_NO_POWER);
        // Reusing locationCallback makes this request replace the high-accuracy one, so only
        // locations obtained anyway for other clients arrive while stopped.
        locationClient.requestLocationUpdates(request, locationCallback, null);
    }

    @SuppressWarnings("MissingPermission")
    private void startUpdates() {
        if (mLastLocation != null) {
            // Replaying the cached location first gives the consumer a value before any new fix
            // arrives.
            deliverResult(mLastLocation);
        }
        if (ContextCompat.checkSelfPermission(getContext(), PERMISSION_KEY)
                != PackageManager.PERMISSION_GRANTED) {
            onPermissionFailed();
        } else {
            // A null Looper makes the client deliver callbacks on the calling thread's looper.
            Task<Void> task = locationClient.requestLocationUpdates(request, locationCallback, null);
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    lastError = exception;
                    // The load is cancelled rather than answered with null, and the cause stays
                    // readable through getLastError.
                    deliverCancellation();
                }
            });
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // A successful request clears an error left by an earlier failure.
                    lastError = null;
                }
            });
        }


    }
}
