/*
 * Camera commands for a map, plus listener callbacks that carry the visible Bounds for camera and
 * activity changes.
 */
package com.elneto.places.cluster;

public interface MapController {
    void zoomIn(Clusterable focus);
    void zoomOut();
    boolean isIdle();

    public interface MapListener {
        void onCameraChanging(Bounds bounds);
        void onCameraChanged(Bounds bounds);
        void onMapActive(Bounds bounds);
        void onMapInactive();
    }
}
