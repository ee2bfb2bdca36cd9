// Stand-in for the Google Maps API (a map renderer this machine does not have): a marker the map
// keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final MarkerOptions options;
    private final Collection<Marker> map;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.options = options;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
