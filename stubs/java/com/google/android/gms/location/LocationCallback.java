// Stand-in for Google Play services' fused location API, which this machine does not have.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
