package com.elneto.places.ui;

/**
 * Gives a weight and a marker icon for each item, plus the color of group badges.
 */
public interface ItemMetrics<T> {
    float getWeight(T object);

    int getGroupColor();

    int getIconRes(T object);
}
