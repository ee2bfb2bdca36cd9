// Stand-in for the Google Maps API (a map renderer this machine does not have).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
