package com.elneto.places.cluster;

/**
 * Anything with a position given as latitude and longitude.
 */
public interface Clusterable {
    public double getLat();
    public double getLng();
}
