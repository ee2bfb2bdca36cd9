package com.elneto.places.search;

/**
 * A place as the store finds it: its id and its position in degrees. The store fills the fields.
 */
public abstract class SearchComponent implements PlaceItem, SearchItem {
    protected int id;
    protected double latitude;
    protected double longitude;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getPlaceId() {
        return id;
    }

    @Override
    public double getLat() {
        return latitude;
    }

    @Override
    public double getLng() {
        return longitude;
    }
}
