package com.elneto.places.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups points into a grid of cells and merges each cell's points into one Cluster.
 */
public class Clusterer {
    private final Iterable<? extends Clusterable> items;
    /**
     * Sentinels outside any coordinate, replaced by the first item's values.
     */
    private double minLng = 512;
    private double maxLng = -512;
    private double minLat = 512;
    private double maxLat = -512;

    static class CellKey {
        private final long lng;
        private final long lat;

        CellKey(long lng, long lat) {
            this.lng = lng;
            this.lat = lat;
        }

        public boolean sameCell(CellKey other) {
            return lng == other.lng && lat == other.lat;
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
            // Casting to int drops the high bits, but equal keys still get equal hashes.
            return ((int)lng * 137) + (int)lat;
        }
    }

    public Clusterer(Iterable<? extends Clusterable> items, Bounds viewport) {
        this.items = items;
        // Without a usable viewport, the grid spans the items' own extent.
        if (viewport == null || !viewport.isValid()) {
            for (Clusterable item : items) {
                double lat = item.getLat();
                double lng = item.getLng();
                if (lat < minLat) {
                    minLat = lat;
                }
                if (lat > maxLat) {
                    maxLat = lat;
                }
                if (lng < minLng) {
                    minLng = lng;
                }
                if (lng > maxLng) {
                    maxLng = lng;
                }
            }
        } else {
            minLng = viewport.getLeft();
            maxLng = viewport.getRight();
            minLat = viewport.getTop();
            maxLat = viewport.getBottom();
        }
    }

    // halves the cell size until it is no larger than the given range; a range that is not
    // positive, as with no items, keeps the cell size
    private double clampCell(double hres, double range) {
        if (hres > range && range > 0) {
            return clampCell(hres / 2, range);
        } else {
            return hres;
        }
    }

    /**
     * x and y are the wanted number of cells across and down the extent. All items are clustered,
     * including those outside it.
     */
    public Collection<Cluster> cluster(int x, int y) {
        Map<CellKey, Cluster> cells = new HashMap<CellKey, Cluster>();
        // Cell sizes are 512 halved until they fit, so the grid does not shift as the viewport
        // moves. A range of 10 over 4 cells gives 2.5, clamped to 2.
        double cellWidth = clampCell(512, (maxLng - minLng)/x);
        double cellHeight = clampCell(512, (maxLat - minLat)/y);
        long lng;
        long lat;
        for (Clusterable cl : items) {
            // Rounding assigns each point to the cell centered on the nearest multiple of the cell
            // size.
            lng = Math.round(cl.getLng() / cellWidth);
            lat = Math.round(cl.getLat() / cellHeight);
            CellKey key = new CellKey(lng, lat);
            Cluster cluster = cells.get(key);
            if (cluster == null) {
                cluster = new Cluster();
                cells.put(key, cluster);
            }
            cluster.add(cl);
        }
        return new ArrayList<Cluster>(cells.values());
    }
}
