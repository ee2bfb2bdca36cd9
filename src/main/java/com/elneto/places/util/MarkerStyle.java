package com.elneto.places.util;

import com.elneto.places.ui.ItemMetrics;

/**
 * One marker drawable for every place, and one colour for the cluster badges.
 */
public class MarkerStyle implements ItemMetrics<Object> {
    private final int markerResId;
    private final int color;

    public MarkerStyle(int markerResId, int color) {
        this.markerResId = markerResId;
        this.color = color;
    }

    @Override
    public float getWeight(Object item) {
        return 0;
    }

    @Override
    public int getGroupColor() {
        return color;
    }

    @Override
    public int getIconRes(Object item) {
        return markerResId;
    }
}
