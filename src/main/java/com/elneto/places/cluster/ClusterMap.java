/*
 * Map that shows clusters as group markers and single places as place markers. Registered
 * listeners get the map's camera callbacks plus taps on either kind of marker.
 */
package com.elneto.places.cluster;

import java.util.Collection;

public interface ClusterMap<MP extends Clusterable> extends MapController {
    public void addMarkerListener(ClusterMapListener<? super MP> listener);
    public void updateGroupMarkers(Collection<? extends Cluster> clusters);
    public void updatePlaceMarkers(Collection<? extends MP> markers);

    public interface ClusterMapListener<MP> extends MapController.MapListener {
        void onGroupMarkerClicked(Cluster cl);
        void onPlaceMarkerClicked(MP cl);
    }
}
