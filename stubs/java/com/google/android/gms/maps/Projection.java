// Stand-in for the Google Maps API (a map renderer this machine does not have): converts between
// positions and the map view's pixels with the Web Mercator projection of the camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    /**
     * Pixels across the whole world at the camera's zoom: 256 dp at zoom 0, doubling per level.
     */
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    private static double toX(LatLng position) {
        return (position.longitude + 180) / 360;
    }

    private static double toY(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng position) {
        return new Point((int) Math.round((toX(position) - toX(camera.target)) * worldSize + width / 2.0),
                (int) Math.round((toY(position) - toY(camera.target)) * worldSize + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = Math.max(0, Math.min(1, toX(camera.target) + (point.x - width / 2.0) / worldSize));
        double y = Math.max(0, Math.min(1, toY(camera.target) + (point.y - height / 2.0) / worldSize));
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }
}
