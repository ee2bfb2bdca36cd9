/*
 * Groups points into grid cells. The constructor fixes the extent, from a valid viewport or else
 * from the spread of the items. cluster turns the wanted rows and columns into cell sizes that are
 * 512 degrees halved some number of times. Each point is rounded to a cell index and averaged into
 * that cell's Cluster. The items iterable is walked again on every cluster call.
 */
package com.elneto.places.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Clusterer {
    private final Iterable<? extends Clusterable> items;
    /**
     * These start beyond any real coordinate, so the first item sets both min and max; with no
     * items they stay inverted.
     */
    private double minLat = 512;
    private double maxLat = -512;
    private double minLng = 512;
    private double maxLng = -512;

    /**
     * Cell index pair. equals and hashCode use both indices so the HashMap groups points by cell.
     */
    static class CellKey {
        private final long lat;
        private final long lng;

        CellKey(long lat, long lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public boolean sameCell(CellKey other) {
            return lat == other.lat && lng == other.lng;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CellKey) {
                return sameCell((CellKey)obj);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return ((int)lat * 137) + (int)lng;
        }
    }

    /**
     * A null or invalid viewport falls back to the items' bounding box; a single item gives a zero
     * range.
     */
    public Clusterer(Iterable<? extends Clusterable> items, Bounds viewport) {
        this.items = items;
        if (viewport == null || !viewport.isValid()) {
            for (Clusterable item : items) {
                double lng = item.getLng();
                double lat = item.getLat();
                if (lng < minLng) {
                    minLng = lng;
                }
                if (lng > maxLng) {
                    maxLng = lng;
                }
                if (lat < minLat) {
                    minLat = lat;
                }
                if (lat > maxLat) {
                    maxLat = lat;
                }
            }
        } else {
            minLat = viewport.getTop();
            maxLat = viewport.getBottom();
            minLng = viewport.getLeft();
            maxLng = viewport.getRight();
        }
    }

    // halves the cell size until it is no larger than the given range; a range that is not
    // positive, as with no items, keeps the cell size
    private double clampCell(double hres, double range) {
        // E.g. range 3: 512 halves through 256 down to 4, which is still above 3, so 2 is
        // returned.
        if (hres > range && range > 0) {
            return clampCell(hres / 2, range);
        } else {
            return hres;
        }
    }

    /**
     * rows and columns are the wanted number of cells down and across the extent. All items are
     * clustered, including those outside it.
     */
    public Collection<Cluster> cluster(int rows, int columns) {
        Map<CellKey, Cluster> cells = new HashMap<CellKey, Cluster>();
        // E.g. a 40-degree span over 10 rows gives range 4; halving stops at 4, since 4 is not
        // above 4.
        double cellHeight = clampCell(512, (maxLat - minLat)/rows);
        double cellWidth = clampCell(512, (maxLng - minLng)/columns);
        long lat;
        long lng;
        for (Clusterable cl : items) {
            // Rounding centres cells on multiples of the cell size, anchored at zero rather than
            // at the extent's edge. With height 4, lat 5.9 gives round(1.475) = 1 and lat 6.1
            // gives round(1.525) = 2.
            lat = Math.round(cl.getLat() / cellHeight);
            lng = Math.round(cl.getLng() / cellWidth);
            CellKey key = new CellKey(lat, lng);
            Cluster cluster = cells.get(key);
            if (cluster == null) {
                cluster = new Cluster();
                cells.put(key, cluster);
            }
            cluster.add(cl);
        }
        // A copy of the HashMap's values, in no defined order.
        return new ArrayList<Cluster>(cells.values());
    }
}
