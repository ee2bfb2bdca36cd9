/*
 * Immutable latitude/longitude point with value equality, so it works as a hash key, e.g. in
 * ReferenceLocation's distance cache, and as a Bounds centre.
 */
package com.elneto.places.cluster;

public class SimplePoint implements Clusterable {
    private final double lat;
    private final double lng;

    public SimplePoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Compares exact bit patterns of both coordinates. The classes must match, so a subclass
     * instance never equals a SimplePoint.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        SimplePoint other = (SimplePoint) o;
        if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat)) {
            return false;
        }
        if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(other.lng)) {
            return false;
        }
        return true;
    }

    /**
     * Built from the same fields as equals, so equal points hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(lat);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }
}
