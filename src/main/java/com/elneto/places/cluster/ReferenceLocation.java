/*
 * A fixed latitude/longitude that measures distances to points in meters with Android's
 * Location.distanceBetween. Its comparator orders points nearest first and caches each point's
 * distance.
 */
package com.elneto.places.cluster;

import android.location.Location;

import java.util.Comparator;
import java.util.HashMap;

public class ReferenceLocation implements LocationInfo {
    private final double lat;
    private final double lng;

    public ReferenceLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public ReferenceLocation(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    @Override
    public Integer distanceTo(Clusterable point) {
        // Math.round on the float meters returns an int, which is boxed; 1234.5 gives 1235.
        return Math.round(exactDistanceTo(point));
    }

    public float exactDistanceTo(Clusterable point) {
        float[] results = new float[1];
        Location.distanceBetween(point.getLat(), point.getLng(), lat, lng, results);
        return results[0];
    }

    /**
     * Each comparator has its own cache. Entries are keyed by the points' equals and hashCode, so
     * equal SimplePoints share one entry, and the cache keeps every distinct point compared for
     * the comparator's lifetime.
     */
    final class DistanceComparator implements Comparator<Clusterable> {
        final HashMap<Clusterable, Float> cache = new HashMap<Clusterable, Float>();

        public int compareByDistance(Clusterable o1, Clusterable o2) {
            // The same instance is equal to itself, so no distance is looked up.
            if (o1 == o2) {
                return 0;
            }
            return getDistance(o1).compareTo(getDistance(o2));
        }

        Float getDistance(Clusterable point) {
            Float distance = cache.get(point);
            if (distance == null) {
                distance = exactDistanceTo(point);
                cache.put(point, distance);
            }
            return distance;
        }

        @Override
        public int compare(Clusterable o1, Clusterable o2) {
            return compareByDistance(o1, o2);
        }
    }

    @Override
    public Comparator<Clusterable> comparator() {
        // A new comparator on every call, so cached distances are never shared between sorts.
        return new DistanceComparator();
    }

    @Override
    public boolean isKnown() {
        return true;
    }

    public Clusterable toPoint() {
        return new SimplePoint(lat, lng);
    }

    @Override
    public String toString() {
        return "Location<" + lat + "," + lng + ">";
    }
}
