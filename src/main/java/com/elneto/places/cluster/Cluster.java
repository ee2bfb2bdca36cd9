package com.elneto.places.cluster;

/**
 * Running center of a group of points. Sums are kept so adding is constant time and the center is
 * their mean.
 */
public class Cluster implements Clusterable {
    private double sumLng;
    private double sumLat;
    private int count;

    public Cluster() {
        this(0, 0, 0);
    }

    /**
     * Example: (2, 4, 3) stores sums 6 and 12. Adding point (6, 8) gives count 4 and center (3,
     * 5).
     */
    public Cluster(double lng, double lat, int count) {
        sumLng = lng * count;
        sumLat = lat * count;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void add(Clusterable point) {
        count++;
        sumLng += point.getLng();
        sumLat += point.getLat();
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
        Cluster other = (Cluster) o;
        if (count != other.count) {
            return false;
        }
        // Equality is on the sums, so equal centers reached by different additions may differ
        // through rounding.
        if (Double.doubleToLongBits(sumLng) != Double.doubleToLongBits(other.sumLng)) {
            return false;
        }
        if (Double.doubleToLongBits(sumLat) != Double.doubleToLongBits(other.sumLat)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 67;
        int result = count;
        long temp;
        temp = Double.doubleToLongBits(this.sumLng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.sumLat);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public double getLng() {
        // With count 0, as after the no-argument constructor, this is NaN.
        return sumLng / count;
    }

    @Override
    public double getLat() {
        return sumLat / count;
    }
}
