package com.elneto.places.cluster;

/**
 * Immutable point. Its value-based equals and hashCode make it usable as a map key, as in the
 * distance cache.
 */
public class SimplePoint implements Clusterable {
    private final double lng;
    private final double lat;

    public SimplePoint(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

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
        // Bit-pattern comparison: NaN equals NaN while 0.0 and -0.0 differ, consistent with
        // hashCode.
        if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(other.lng)) {
            return false;
        }
        if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(lng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lat);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public double getLng() {
        return lng;
    }

    @Override
    public double getLat() {
        return lat;
    }
}
