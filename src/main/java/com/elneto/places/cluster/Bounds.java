package com.elneto.places.cluster;

/**
 * Rectangle stored by its center and full size; the edges are derived from these.
 */
public class Bounds {

    /**
     * Zero size, so isValid is false.
     */
    public static final Bounds EMPTY = new Bounds(0, 0, 0, 0);

    private final double lng;
    private final double lat;
    private final double width;
    private final double height;

    public Bounds(double lng, double lat, double width, double height) {
        this.lng = lng;
        this.lat = lat;
        this.width = width;
        this.height = height;
    }

    public double getLeft() {
        // Example: center lng 10 with width 4 gives left 8 and right 12.
        return lng - width / 2;
    }

    public boolean contains(double lng, double lat) {
        // Edges are inclusive, so a point exactly on the border is contained.
        if (getLeft() > lng || getTop() > lat || getRight() < lng || getBottom() < lat) {
            return false;
        }
        return true;
    }

    public boolean contains(Clusterable point) {
        return contains(point.getLng(), point.getLat());
    }

    public boolean containsAny(Iterable<? extends Clusterable> points) {
        for (Clusterable point : points) {
            if (contains(point)) {
                return true;
            }
        }
        return false;
    }

    public double getRight() {
        return lng + width / 2;
    }

    public double getTop() {
        // Top is the smaller latitude. Center lat 50 with height 2 gives top 49 and bottom 51.
        return lat - height / 2;
    }

    public double getBottom() {
        return lat + height / 2;
    }

    public double getWidth() {
        return width;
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
        Bounds other = (Bounds) o;
        // Compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ, matching hashCode.
        if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(other.lng)) {
            return false;
        }
        if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
            return false;
        }
        if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat)) {
            return false;
        }
        if (Double.doubleToLongBits(height) != Double.doubleToLongBits(other.height)) {
            return false;
        }
        return true;
    }

    public double getHeight() {
        return height;
    }

    public Clusterable getCenter() {
        return new SimplePoint(lng, lat);
    }

    /**
     * Zero or negative size, as in EMPTY, is invalid, and Clusterer then falls back to the items'
     * extent.
     */
    public boolean isValid() {
        return width > 0 && height > 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(lng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lat);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(height);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "[" + getLeft() + "," + getTop() + "]-[" + getRight() + "," + getBottom() + "]";
    }
}
