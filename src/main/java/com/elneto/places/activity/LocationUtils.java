/*
 * Static checks for location permissions and Google Play services availability, plus a guard that
 * toggles the map's my-location layer only when a location permission is granted.
 */
package com.elneto.places.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;

/**
 * This class uses Google Play Services.
 */
public class LocationUtils {

    public static boolean hasLocationPermission(final Context context) {
        // Either the coarse or the fine permission is enough.
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        } else if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasPermission(final Context context, final String permission) {
        final int access = ContextCompat.checkSelfPermission(context, permission);
        if (access == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Protected static, so callers in this package such as BasePlacesListFragment can use it.
     */
    protected static boolean isGoogleApiAvailable(final Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static void setMyLocationEnabled(final Context context, final GoogleMap googleMap, final boolean enabled) {
        // Enabling the my-location layer requires one of these permissions; without either, the
        // map is left unchanged.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(enabled);
        }
    }
}
