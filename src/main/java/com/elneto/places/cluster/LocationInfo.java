/*
 * A reference position against which points are measured and ordered. UNKNOWN stands for no
 * position: its distances are null and its comparator treats all points as equal.
 */
package com.elneto.places.cluster;

import java.util.Comparator;

public interface LocationInfo {
    static LocationInfo UNKNOWN = new LocationInfo() {

        @Override
        public Integer distanceTo(Clusterable point) {
            return null;
        }

        @Override
        public boolean isKnown() {
            return false;
        }

        @Override
        public Comparator<Object> comparator() {
            return NO_COMPARATOR;
        }

        @Override
        public String toString() {
            return "<LocationInfo.UNKNOWN>";
        }
    };

    /**
     * Returns 0 for every pair, so a stable sort keeps the input order.
     */
    static Comparator<Object> NO_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object _1, Object _2) {
            return 0;
        }
    };

    Integer distanceTo(Clusterable point);
    boolean isKnown();
    Comparator<? super Clusterable> comparator();
}
