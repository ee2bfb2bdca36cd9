package com.elneto.places.markers;

import com.elneto.places.cluster.Cluster;
import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Supplies each place's icon and z-index, and the icon for cluster markers.
 */
public interface MarkerProvider<PI> {
    /**
     * provide marker icon
     */
    BitmapDescriptor getIcon(PI place);
    /**
     * provide icon for place cluster
     */
    BitmapDescriptor getGroupIcon(Cluster cluster);

    /**
     * provide z value for marker z-index
     */
    float getZIndex(PI place);
}
