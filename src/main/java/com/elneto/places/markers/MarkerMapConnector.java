/*
 * Connects a GoogleMap to clustering code by keeping two MarkerRegistry instances, one for
 * individual places and one for clusters, both created in onMapCreated. Both update methods hand
 * new sets to the registries, which add, keep or remove markers to match. Marker clicks are
 * resolved back to a place or cluster and sent to registered listeners, and info windows are built
 * and clicked through the ViewBinder handler. Until onMapCreated runs, the registries are null, so
 * updates are ignored and hasPlaces and hasInfoWindow return false.
 */
package com.elneto.places.markers;

import android.util.Log;
import android.view.View;

import com.elneto.places.cluster.Clusterable;
import com.elneto.places.cluster.Cluster;
import com.elneto.places.cluster.ClusterMap;
import com.elneto.places.ui.ViewBinder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MarkerMapConnector<MP extends Clusterable> extends MapConnector implements
        ClusterMap<MP>, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    private static final String LOG_TAG = "GMSMarkerMapConnector";

    /**
     * Supplies icons for both marker kinds and the z-index for place markers.
     */
    private final MarkerProvider<? super MP> markerProvider;
    /**
     * Null until onMapCreated; place, placeMarker and group do not check for null, while the
     * update, query and clear methods do.
     */
    private MarkerRegistry<MP> placeMarkers;
    private MarkerRegistry<Cluster> groupMarkers;
    /**
     * Copy-on-write so a listener may add or remove listeners while a notification loop is
     * iterating.
     */
    private final List<ClusterMap.ClusterMapListener<? super MP>> markerListeners;
    /**
     * Starts as ViewBinder.NONE rather than null, so info window callbacks have a handler before
     * one is set.
     */
    private ViewBinder<? super MP> infoWindowHandler;

    public MarkerMapConnector(MapView mapView, MarkerProvider<? super MP> markerProvider) {
        super(mapView);
        this.markerProvider = markerProvider;
        markerListeners = new CopyOnWriteArrayList<>();
        infoWindowHandler = ViewBinder.NONE;
    }
    //region proxies
    @Override
    public void addMarkerListener(ClusterMap.ClusterMapListener<? super MP> listener) {
        // Registered both with the base class and locally; removeMarkerListener undoes both.
        addMapListener(listener);
        markerListeners.add(listener);
    }
    protected Cluster group(Marker marker) {
        // Linear scan by marker id; null when the marker is not a cluster marker.
        return this.groupMarkers.findKey(marker);
    }
    public boolean hasInfoWindow() {
        return placeMarkers != null && placeMarkers.isInfoWindowShown();
    }
    public boolean hasPlaces() {
        return placeMarkers != null && !placeMarkers.isEmpty();
    }
    protected void notifyGroupMarkerClicked(Cluster cluster) {
        for (ClusterMap.ClusterMapListener<? super MP> listener : markerListeners) {
            listener.onGroupMarkerClicked(cluster);
        }
    }
    protected void notifyPlaceMarkerClicked(MP place) {
        for (ClusterMap.ClusterMapListener<? super MP> listener : markerListeners) {
            listener.onPlaceMarkerClicked(place);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // place() yields null for a cluster marker, and that null is passed to the handler
        // unchanged.
        infoWindowHandler.bindView(place(marker));
    }

    protected MP place(Marker marker) {
        return this.placeMarkers.findKey(marker);
    }
    protected Marker placeMarker(MP place) {
        return this.placeMarkers.getMarker(place);
    }
    protected Collection<MP> places() {
        if (this.placeMarkers == null)
            return Collections.emptyList();
        // Read-only view over the registry's live key set, so it reflects later updates.
        return this.placeMarkers.getKeys();
    }
    public void removeMarkerListener(ClusterMap.ClusterMapListener<? super MP> listener) {
        removeMapListener(listener);
        markerListeners.remove(listener);
    }

    @Override
    protected void onMapCreated(GoogleMap map) {
        // The registries capture this map, so every marker they create is added to it.
        super.onMapCreated(map);
        placeMarkers = new MarkerRegistry<MP>() {
            @Override
            Marker createMarker(MP place) {
                return createPlaceMarker(map, place);
            }
        };
        groupMarkers = new MarkerRegistry<Cluster>() {
            @Override
            Marker createMarker(Cluster cluster) {
                return createGroupMarker(map, cluster);
            }
        };
        map.setOnMarkerClickListener(this);
        // A non-null view from getInfoWindow replaces the whole window frame; if it returns null,
        // the null from getInfoContents makes Maps draw its default window.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
            @Override
            public View getInfoWindow(Marker marker) {
                return createInfoWindow(marker);
            }
        });
        map.setOnInfoWindowClickListener(this);
    }

    protected Marker createGroupMarker(GoogleMap map, Cluster cluster) {
        final MarkerOptions options = new MarkerOptions().position(MapBounds.toLatLng(cluster));
        options.icon(markerProvider.getGroupIcon(cluster));
        // Centres the cluster icon on the cluster position; place markers keep the default
        // bottom-centre anchor.
        options.anchor(.5f, .5f);
        return map.addMarker(options);
    }

    protected View createInfoWindow(Marker marker) {
        return infoWindowHandler.createView(place(marker));
    }
    //endregion

    protected Marker createPlaceMarker(GoogleMap map, MP place) {
        final MarkerOptions options = new MarkerOptions();
        options.position(MapBounds.toLatLng(place));
        options.icon(markerProvider.getIcon(place));
        // Z-index from the provider decides which overlapping place marker is drawn on top.
        options.zIndex(markerProvider.getZIndex(place));
        return map.addMarker(options);
    }

    //MarkerClickListener
    @Override
    public boolean onMarkerClick(Marker marker) {
        final MP place;
        final Cluster cluster;
        // Places are checked first; returning true consumes the click, so Maps skips its default
        // camera move and info window.
        if ((place = place(marker)) != null) {
            notifyPlaceMarkerClicked(place);
            return true;
        }
        if ((cluster = group(marker)) != null) {
            notifyGroupMarkerClicked(cluster);
            return true;
        }
        // Returning false for an unregistered marker lets Maps apply its default click behaviour.
        Log.w(LOG_TAG, "clicked on unknown marker: " + marker.getId());
        return false;
    }

    public void setInfoWindowHandler(ViewBinder<? super MP> infoWindowHandler) {
        this.infoWindowHandler = infoWindowHandler;
    }
    public void showInfoWindow(MP place) {
        final Marker marker;
        // Nothing happens when the place currently has no marker.
        if ((marker = placeMarker(place)) == null)
            return;
        marker.showInfoWindow();
    }

    @Override
    public void updateGroupMarkers(Collection<? extends Cluster> groups) {
        if (this.groupMarkers != null)
            this.groupMarkers.updateMarkers(groups);
    }
    @Override
    public void updatePlaceMarkers(Collection<? extends MP> places) {
        if (this.placeMarkers != null)
            this.placeMarkers.updateMarkers(places);
    }

    /**
     * Registries are emptied first so their maps drop every key, then map.clear removes everything
     * else drawn on the map; the registries remain usable afterwards.
     */
    public void clear(GoogleMap map) {
        if (this.groupMarkers != null)
            this.groupMarkers.clear();
        if (this.placeMarkers != null)
            this.placeMarkers.clear();
        map.clear();
    }
}
