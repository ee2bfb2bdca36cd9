package com.elneto.places.ui;

/**
 * Gives a weight and a type for each item, plus the item count.
 */
public interface ItemMetrics<T> {
    float getWeight(T object);

    int getCount();

    int getType(T object);
}
