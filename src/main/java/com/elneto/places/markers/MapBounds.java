/*
 * Converts Google Maps visible regions and corner-based LatLngBounds into centre-and-size Bounds,
 * and Clusterable points into LatLng positions. visibleBounds chains the map projection's visible
 * region through regionToGeoBounds into toGeoBounds.
 */
package com.elneto.places.markers;

import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Clusterable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class MapBounds {

    public static Bounds visibleBounds(GoogleMap googleMap) {
        return regionToGeoBounds(googleMap.getProjection().getVisibleRegion());
    }
    public static Bounds toGeoBounds(LatLngBounds bounds) {
        final LatLng ne = bounds.northeast;
        final LatLng sw = bounds.southwest;
        // Example: ne (10, 20) and sw (0, 4) give centre (5, 12), width 16 and height 10; note
        // Bounds takes height before width.
        double midLat = (ne.latitude + sw.latitude) / 2;
        double midLng = (ne.longitude + sw.longitude) / 2;
        double width = Math.abs(sw.longitude - ne.longitude);
        double height = Math.abs(sw.latitude - ne.latitude);
        return new Bounds(midLat, midLng, height, width);
    }
    public static Bounds regionToGeoBounds(VisibleRegion region) {
        return toGeoBounds(region.latLngBounds);
    }
    public static LatLng toLatLng(Clusterable point) {
        return new LatLng(point.getLat(), point.getLng());
    }
}
