package com.elneto.places.cluster;

/**
 * Anything with a position given as longitude and latitude.
 */
public interface Clusterable {
    public double getLng();
    public double getLat();
}
