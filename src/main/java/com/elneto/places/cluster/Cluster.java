/*
 * Running average of added points. It keeps sums of latitude and longitude plus a count and
 * reports the mean as its own position, so a cluster can be treated like any other Clusterable.
 */
package com.elneto.places.cluster;

public class Cluster implements Clusterable {
    private double sumLat;
    private double sumLng;
    private int count;

    public Cluster() {
        // Count 0 makes getLat and getLng return NaN (0/0) until the first add.
        this(0, 0, 0);
    }

    /**
     * Starts as if count points at (lat, lng) were already added: (10, 20, 3) gives sums 30 and
     * 60, and adding (14, 24) then yields a mean of (11, 21).
     */
    public Cluster(double lat, double lng, int count) {
        sumLat = lat * count;
        sumLng = lng * count;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void add(Clusterable point) {
        count++;
        sumLat += point.getLat();
        sumLng += point.getLng();
    }

    /**
     * Equality uses the count and the sums, so two clusters with the same centre but different
     * counts differ.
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
        Cluster other = (Cluster) o;
        if (count != other.count) {
            return false;
        }
        if (Double.doubleToLongBits(sumLat) != Double.doubleToLongBits(other.sumLat)) {
            return false;
        }
        if (Double.doubleToLongBits(sumLng) != Double.doubleToLongBits(other.sumLng)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 67;
        int result = count;
        long temp;
        temp = Double.doubleToLongBits(this.sumLat);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.sumLng);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Mean latitude, i.e. sumLat divided by count.
     */
    @Override
    public double getLat() {
        return sumLat / count;
    }

    @Override
    public double getLng() {
        return sumLng / count;
    }
}
