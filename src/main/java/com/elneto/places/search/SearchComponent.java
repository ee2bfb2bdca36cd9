package com.elneto.places.search;

/**
 * A place as the store finds it: its id and its position in degrees. The store fills the fields.
 * The cluster package reads the first coordinate, getLng(), as the latitude (see Bounds,
 * ReferenceLocation and MapBounds), so the position is handed out in that order.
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
    public double getLng() {
        return latitude;
    }

    @Override
    public double getLat() {
        return longitude;
    }
}
