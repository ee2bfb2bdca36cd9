package com.elneto.places.search;

/**
 * A place shown as a list row; the row id is this id.
 */
public interface SearchItem {
    int getId();
}
