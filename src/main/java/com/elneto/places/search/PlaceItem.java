package com.elneto.places.search;

import com.elneto.places.cluster.Clusterable;

/**
 * A place shown as a marker; a tap on it selects the place by this id.
 */
public interface PlaceItem extends Clusterable {
    int getPlaceId();
}
