/*
 * Immutable latitude/longitude box defined by a centre plus a height and a width in degrees. Each
 * edge is the centre plus or minus half the span. It tests single points and collections for
 * containment and serves as the clustering viewport. A span of zero or less makes it invalid.
 */
package com.elneto.places.cluster;

public class Bounds {

    /**
     * Zero-size box at 0,0, which isValid rejects.
     */
    public static final Bounds EMPTY = new Bounds(0, 0, 0, 0);

    /**
     * Centre latitude; lng is the centre longitude.
     */
    private final double lat;
    private final double lng;
    private final double height;
    private final double width;

    public Bounds(double lat, double lng, double height, double width) {
        this.lat = lat;
        this.lng = lng;
        this.height = height;
        this.width = width;
    }

    public double getTop() {
        // Top is the smaller latitude: center lat 10 with height 4 gives top 8 and bottom 12.
        return lat - height / 2;
    }

    /**
     * All edges are inclusive: with top 8 and bottom 12, both lat 8 and lat 12 count as inside.
     */
    public boolean contains(double lat, double lng) {
        if (getTop() > lat || getLeft() > lng || getBottom() < lat || getRight() < lng) {
            return false;
        }
        return true;
    }

    public boolean contains(Clusterable point) {
        return contains(point.getLat(), point.getLng());
    }

    /**
     * Returns at the first point inside; an empty iterable gives false.
     */
    public boolean containsAny(Iterable<? extends Clusterable> points) {
        for (Clusterable point : points) {
            if (contains(point)) {
                return true;
            }
        }
        return false;
    }

    public double getBottom() {
        return lat + height / 2;
    }

    public double getLeft() {
        // Left is the smaller longitude. Center lng 50 with width 2 gives left 49 and right 51.
        return lng - width / 2;
    }

    public double getRight() {
        return lng + width / 2;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Compares exact bit patterns, so 0.0 and -0.0 differ and NaN equals NaN, matching hashCode.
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
        Bounds other = (Bounds) o;
        if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat)) {
            return false;
        }
        if (Double.doubleToLongBits(height) != Double.doubleToLongBits(other.height)) {
            return false;
        }
        if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(other.lng)) {
            return false;
        }
        if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
            return false;
        }
        return true;
    }

    public double getWidth() {
        return width;
    }

    /**
     * Returns a new point at the centre on every call.
     */
    public Clusterable getCenter() {
        return new SimplePoint(lat, lng);
    }

    /**
     * Both spans must be strictly positive; EMPTY fails.
     */
    public boolean isValid() {
        return height > 0 && width > 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(lat);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(height);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // E.g. centre (10, 50) with height 4 and width 2 prints [8.0,49.0]-[12.0,51.0].
        return "[" + getTop() + "," + getLeft() + "]-[" + getBottom() + "," + getRight() + "]";
    }
}
