/*
 * Connects a ClusterMap to a list of places. It registers itself as the map's listener and records
 * the last valid visible area. On each setPlaces it draws either the places and groups directly
 * or, above 200 places, clusters built from them. Subclasses react to area changes through
 * onAreaChanged. An optional auto zoom-out steps out while the map is idle and no marker lies in
 * the area, until markers appear or the area reaches 90 in width or height.
 */
package com.elneto.places.activity;

import android.util.Log;

import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Cluster;
import com.elneto.places.cluster.ClusterMap;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.cluster.Clusterer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Manages the presentation of places on the map.
 *
 */
public abstract class MapPlacesHelper<PI extends Clusterable> implements ClusterMap.ClusterMapListener<PI> {

    private static final int DEFAULT_MAX_ITEMS_TO_DRAW = 200;
    private static final long HOUR_IN_MILLIS = 3600000L;
    private static final String LOG_TAG = "MapPlacesHelper";
    /**
     * True between onMapActive and onMapInactive; setZoomOutTillVisible checks the zoom only while
     * this is true.
     */
    private boolean active;
    private Bounds area;
    /**
     * Computed against the area current at the time of setPlaces, and read later by checkZoom.
     */
    private boolean hasVisibleMarkers;
    protected final ClusterMap<PI> mapConnector;
    /**
     * Zero until the first setPlaces, so shouldRefresh returns true before any places are set.
     */
    private long lastUpdated;
    private boolean zoomOutTillVisible;

    public MapPlacesHelper(final ClusterMap<PI> mapConnector) {
        super();
        this.mapConnector = mapConnector;
        // Registered in the constructor, so map events reach this helper from construction on.
        this.mapConnector.addMarkerListener(this);
     }

    private void updateOverlay(final Collection<? extends PI> places, final Collection<? extends Cluster> groups) {
        hasVisibleMarkers = visibleMarkers(places, groups);
        mapConnector.updatePlaceMarkers(places);
        mapConnector.updateGroupMarkers(groups);
    }

    protected abstract void onAreaChanged(Bounds area);

    protected void checkZoom(final Bounds area) {
        if (area == null) {
            return;
        }
        // if there are no visible markers, start zoom out
        if (mapConnector.isIdle() && zoomOutTillVisible) {
            if (!hasVisibleMarkers && !tooBigToZoom(area)) {
                Log.i(LOG_TAG, "no visible markers, auto zoom");
                mapConnector.zoomOut();
            } else {
                // Once markers are visible or the area is too big, auto zoom-out switches itself
                // off until setZoomOutTillVisible enables it again.
                zoomOutTillVisible = false;
            }
        }
    }

    public Bounds mapArea() {
        return area;
    }

    // -------------------- map events --------------------

    @Override
    public void onCameraChanged(final Bounds area) {
        updateArea(area);
    }

    @Override
    public void onCameraChanging(final Bounds area) {
    }

    @Override
    public void onGroupMarkerClicked(final Cluster group) {
        mapConnector.zoomIn(group);
    }

    @Override
    public void onMapActive(final Bounds area) {
        active = true;
        updateArea(area);
    }

    @Override
    public void onMapInactive() {
        active = false;
    }

    public void setPlaces(final List<? extends PI> places, final Collection<? extends Cluster> groups) {
        lastUpdated = System.currentTimeMillis();
        // With 250 places this groups, since 250 is above 200; with exactly 200 the places are
        // drawn individually.
        if (shouldGroup(places)) {
            // Copies groups so the caller's collection is not modified. Clusters built from the
            // places over the current area are appended, and no single place markers are drawn.
            final List<Cluster> clusters = new ArrayList<>(groups);
            final Clusterer clusterer = new Clusterer(places, mapArea());
            clusters.addAll(clusterer.cluster(6, 6));
            updateOverlay(Collections.<PI> emptySet(), clusters);
        } else {
            updateOverlay(places, groups);
        }
        checkZoom(mapArea());
    }

    /**
     * If <code>true</code>, the map will automatically zoom out until markers are visible.
     */
    public void setZoomOutTillVisible(final boolean zoomOutTillVisible) {
        this.zoomOutTillVisible = zoomOutTillVisible;
        if (active) {
            checkZoom(mapArea());
        }
    }

    protected boolean shouldGroup(final List<? extends PI> places) {
        return places.size() > DEFAULT_MAX_ITEMS_TO_DRAW;
    }

    protected boolean shouldRefresh() {
        // abs makes a clock set backwards also count as elapsed time. For example, a lastUpdated
        // of 0 gives far more than an hour, so the result is true.
        return Math.abs(System.currentTimeMillis() - lastUpdated) > HOUR_IN_MILLIS;
    }

    protected boolean tooBigToZoom(final Bounds area) {
        // An area 90 or more wide or high stops auto zoom-out.
        return area.getWidth() >= 90 || area.getHeight() >= 90;
    }

    void updateArea(final Bounds area) {
        // An invalid area keeps the previous one and does not call onAreaChanged.
        if (!area.isValid()) {
            Log.w(LOG_TAG, "invalid area");
            return;
        }
        this.area = area;
        onAreaChanged(area);
    }

    protected boolean visibleMarkers(final Collection<? extends PI> places, final Collection<? extends Cluster> groups) {
        final Bounds area = mapArea();
        // The area stays null until the first valid area arrives from onMapActive or
        // onCameraChanged.
        if (area == null) {
            // map not initialised
            return false;
        } else {
            return area.containsAny(places) || area.containsAny(groups);
        }
    }

    protected boolean zoomOutTillVisible() {
        return zoomOutTillVisible;
    }
}
