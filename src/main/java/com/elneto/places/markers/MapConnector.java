package com.elneto.places.markers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.elneto.places.activity.LocationUtils;
import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.cluster.MapController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

 /**
  * Wraps a MapView. It forwards lifecycle calls, queues map instructions until the map is ready,
  * tracks idle and animation state, and reports visible bounds to MapListeners.
  */
 public abstract class MapConnector implements MapController {

     private static final int MINUTE_IN_MILLIS = 60000;

     private static final float INITIAL_ZOOM = 13f;

     private static final String LOG_TAG = "GMSMapConnector";

     private static final String PREFIX = "com.elneto.places";
     private static final String INITIALIZED_PARAM = PREFIX + ".initialized";

     private final Context context;
     private final MapView mapView;

     private boolean mapCreated;
     private boolean mapInitialized;

     /**
      * Written by map callbacks and read together through isIdle.
      */
     volatile boolean mapIdle;
     volatile boolean mapAnimating;

     /**
      * The current positioning request that is processed when the current location is
      * available.
      */
     private Float zoomToCurrentLocation;

     private Location lastLocation;
     private CameraPosition lastCameraPosition;

     /**
      * Satellite/road map. Preserved across create/destroy cycles.
      */
     private int mapType;

     /**
      * How many asynchronous instructions given to the map are currently in the queue
      * waiting for the map to be created.
      */
     final AtomicInteger mapInstructionQueueSize = new AtomicInteger(0);

     /**
      * Copy-on-write lets a listener add or remove listeners during a notification without a
      * ConcurrentModificationException.
      */
     private final List<MapListener> mapListeners = new CopyOnWriteArrayList<>();

     public MapConnector(final MapView mapView) {
         this.mapView = mapView;
         this.context = mapView.getContext();

         final int result = MapsInitializer.initialize(context);
         // Any other result is only logged. Construction continues and the map may not work.
         if (result != ConnectionResult.SUCCESS) {
             Log.e(LOG_TAG, "Google Play Services unavailable: " + result);
         }
         // idle until the map is live
         mapIdle = false;
     }

    static boolean isRecent(final Location location) {
        if (location == null) {
            return false;
        }
        // The absolute difference also accepts fixes stamped up to a minute in the future. For
        // example, a fix 45 000 ms old is recent, while one 61 000 ms old is not.
        final long diff = Math.abs(System.currentTimeMillis() - location.getTime());
        return diff <= MINUTE_IN_MILLIS;
    }

    /**
     * Notification that the camera has finished being positioned.
     */
    private void notifyCameraChanged(final GoogleMap map) {
        // Stored for saveCameraPosition. Until the first camera idle it stays null, and saving
        // does nothing.
        lastCameraPosition = map.getCameraPosition();
        final Bounds bounds = MapBounds.visibleBounds(map);
        for (final MapListener listener : mapListeners) {
            listener.onCameraChanged(bounds);
        }
    }

    /**
     * Notification that the camera is currently repositioning.
     */
    private void notifyCameraChanging(GoogleMap map) {
        Bounds bounds = MapBounds.visibleBounds(map);
        for (MapListener listener : mapListeners) {
            listener.onCameraChanging(bounds);
        }
    }

    private void notifyMapActive(GoogleMap map) {
        Bounds bounds = MapBounds.visibleBounds(map);
        for (MapListener listener : mapListeners) {
            listener.onMapActive(bounds);
        }
    }

    private void notifyMapInactive(GoogleMap map) {
        for (MapListener listener : mapListeners) {
            listener.onMapInactive();
        }
    }

     public void addMapListener(final MapListener listener) {
         mapListeners.add(listener);
     }

     /**
     * Changes the position of the camera.
     */
    protected void animateCamera(final GoogleMap map, final CameraUpdate update) {
        // Before first initialization the camera jumps without animation. mapAnimating stays
        // false, and a pending current-location request is kept.
        if (!mapInitialized) {
            // initialize the position of the map
            map.moveCamera(update);
        }
        else {
            mapAnimating = true;

            map.animateCamera(update, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    Log.d(LOG_TAG, "animation cancelled: " + update);
                    mapAnimating = false;
                }

                @Override
                public void onFinish() {
                    mapAnimating = false;
                }
            });
            // An animated move replaces any pending current-location request, so a later location
            // fix does not pull the camera away.
            clearGotoCurrentLocation();
        }
    }

    /**
     * Map camera is changing position.
     */
    protected void cameraChange(final GoogleMap map) {
        mapIdle = false;
        notifyCameraChanging(map);
    }

    protected void clearGotoCurrentLocation() {
        zoomToCurrentLocation = null;
    }

    /**
     * @return the position to start from.
     */
    protected CameraUpdate defaultPosition() {
        return null;
    }

    /**
     * Centers the map current location at the default zoom level.
     * If the current location is not recent, the request is kept until a location is set.
     */
    public void gotoCurrentLocation() {
        gotoCurrentLocation(INITIAL_ZOOM);
    }

    /**
     * Centers the map current location with the specified zoom level.
     * If the current location is not recent, the request is kept until a location is set.
     */
    public void gotoCurrentLocation(final float zoom) {
        // With no fix, or one older than a minute, the zoom is stored and applied by the next
        // setLastLocation. A later call overwrites an earlier pending zoom.
        if (isRecent(lastLocation)) {
            gotoLocation(lastLocation, zoom);
        } else {
            // save for later when location is known
            zoomToCurrentLocation = zoom;
        }
    }

    /**
     * Goes to a specific location.
     */
    public void gotoLocation(final double latitude, final double longitude, final float zoom) {
        gotoLocation(new LatLng(latitude, longitude), zoom);
    }

    /**
     * Moves the camera to the specified location.
     */
    protected void gotoLocation(final Location location, final float zoom) {
        gotoLocation(location.getLatitude(), location.getLongitude(), zoom);
    }

    /**
     * Moves the camera to the specified location.
     */
    protected void gotoLocation(final LatLng latLng, final float zoom) {
        Log.d(LOG_TAG, "gotoLocation: " + latLng);

        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                animateCamera(map, CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            }
        });
    }

    /**
     * Move the camera to the specified location. This uses the Geocoder
     * to look up the location.
     *
     * @return status of the transaction
     */
    public LoadStatus gotoNamedLocation(final String name) {
        // Null or empty names return EMPTY without calling Geocoder.
        if (name == null || name.length() == 0) {
            return LoadStatus.EMPTY;
        }
        try {
            // Geocoder blocks the calling thread while it looks up the name, and at most one
            // result is requested.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 1);
            // Geocoder answers null or an empty list when it finds nothing.
            if (addresses == null || addresses.isEmpty()) {
                return LoadStatus.NOT_FOUND;
            }

            final Address firstAddress = addresses.get(0);
            final LatLng latLng = new LatLng(firstAddress.getLatitude(), firstAddress.getLongitude());
            withMap(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    animateCamera(map, CameraUpdateFactory.newLatLng(latLng));
                }
            });
            // OK means the move has been queued. The camera moves later, once the map is ready.
            return LoadStatus.OK;
        } catch (IOException e) {
            handleLocationError(name, e);
            return LoadStatus.ERROR;
        }
    }

    protected void handleLocationError(String name, IOException e) {
        Log.w(LOG_TAG, "error encoding " + name, e);
    }

    /**
     * Positions the map the first time it becomes active.
     */
    protected void initializeMap(final GoogleMap map) {
        // A requested position wins and skips both the default position and the current-location
        // jump. Otherwise the default is applied first, and the current location may then move the
        // camera on from there.
        CameraUpdate camUpdate = requestedInitialPosition();
        if (camUpdate != null) {
            // go to a requested position
            map.moveCamera(camUpdate);
        } else {
            // default position, if specified
            camUpdate = defaultPosition();
            if (camUpdate != null) {
                map.moveCamera(camUpdate);
            }
            // current location, if available
            gotoCurrentLocation();
        }
    }

    /**
     * @return true when the map is idle, not animating and has no pending instructions
     */
    @Override
    public boolean isIdle() {
        // All three must hold: no gesture or camera move in progress, no running animation, and no
        // withMap callbacks still waiting for the map.
        return mapIdle && !mapAnimating && mapInstructionQueueSize.get() == 0;
    }

    /**
     * Answers if the map view options display satellite imagery.
     */
    public boolean isSatellite() {
        if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
            return true;
        }
        return mapType == GoogleMap.MAP_TYPE_SATELLITE;
    }

    /**
     * Moves the map to show a marker
     */
    public void moveTo(final Clusterable clusterable) {
        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                animateCamera(map, CameraUpdateFactory.newLatLng(MapBounds.toLatLng(clusterable)));
            }
        });
    }

    /**
     * Receives notification that the activity has been created.
     */
    public void onCreate(final Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // Restoring the flag stops initializeMap from running again after recreation, so the
        // restored camera is not reset.
        mapInitialized = savedInstanceState != null
                && savedInstanceState.getBoolean(INITIALIZED_PARAM);
    }

    /**
     * The hosting activity has been destroyed.
     */
    public void onDestroy() {
        clearGotoCurrentLocation();
        mapView.onDestroy();
    }

    /**
     * The system is running low on memory.
     */
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    /**
     * Receives notification that the map has become active.
     */
    protected void onMapActive() {
        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // My-location is enabled on every activation and disabled again in onMapInactive.
                LocationUtils.setMyLocationEnabled(context, map, true);
                // one-time initialization
                if (!mapInitialized) {
                    initializeMap(map);
                    mapInitialized = true;
                }
                notifyMapActive(map);
            }
        });
    }

    /**
     * Receives notification that the map has been created.
     */
    protected void onMapCreated(final GoogleMap map) {
        // onMapCreated runs again for a new map after recreation. The type the user chose is then
        // reapplied instead of being read back.
        if (mapType == 0) {
            // first map initialization
            mapType = map.getMapType();
        }
        else {
            // re-create
            map.setMapType(mapType);
        }

        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (!LocationUtils.hasLocationPermission(context)) {
                    // Permission is requested only when missing. The map still receives the click
                    // either way.
                    requestLocationPermission();
                }
                // let the map handle the click
                return false;
            }
        });

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapIdle = true;
            }
        });
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(final int reason) {
                mapIdle = false;
            }
        });
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Camera idle is the only point where listeners get settled bounds and
                // lastCameraPosition is refreshed.
                mapIdle = true;
                // the bounds will only be updated when the map is idle
                notifyCameraChanged(map);
            }
        });
        map.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
                mapIdle = true;
            }
        });
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                cameraChange(map);
            }
        });
    }

    /**
     * Receives notification that the map has become inactive.
     */
    protected void onMapInactive() {
        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                notifyMapInactive(map);
                LocationUtils.setMyLocationEnabled(context, map, false);
            }
        });
    }

    /**
     * Receives notification that the activity has been paused.
     */
    public void onPause() {
        // Listeners are told about inactivity before the view pauses. onResume uses the reverse
        // order, resuming the view before listeners hear the map is active.
        onMapInactive();
        mapView.onPause();
    }

    /**
     * Receives notification that the map operation is resuming.
     */
    public void onResume() {
        mapView.onResume();
        onMapActive();
    }

    /**
     * Receives notification to store map view state.
     *
     * @param outState the bundle for storing map view state
     */
    public void onSaveInstanceState(final Bundle outState) {
        mapView.onSaveInstanceState(outState);
        outState.putBoolean(INITIALIZED_PARAM, mapInitialized);
    }

    /**
     * Read the saved position.
     */
    protected CameraPosition readCameraPosition(final SharedPreferences preferences) {
        // Float.MIN_VALUE marks an unsaved coordinate, and either coordinate missing yields null.
        // Zoom defaults to 7, tilt and bearing to 0.
        float latitude = preferences.getFloat("position_latitude", Float.MIN_VALUE);
        if (latitude == Float.MIN_VALUE) {
            return null;
        }
        final float longitude = preferences.getFloat("position_longitude", Float.MIN_VALUE);
        if (longitude == Float.MIN_VALUE) {
            return null;
        }
        final float zoom = preferences.getFloat("position_zoom", 7);
        final float tilt = preferences.getFloat("position_tilt", 0);
        final float bearing = preferences.getFloat("position_bearing", 0);
        return new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, bearing);
    }

    public void removeMapListener(final MapListener listener) {
        mapListeners.remove(listener);
    }

    /**
     * Open permission request.
     */
    protected abstract void requestLocationPermission();

    /**
     * @return the requested initial position, or null if none
     */
    protected CameraUpdate requestedInitialPosition() {
        return null;
    }

    /**
     * Saves the current map position.
     */
    public void saveCameraPosition(final SharedPreferences preferences) {
        saveCameraPosition(lastCameraPosition, preferences);
    }

    /**
     * Persists a map position to preferences
     */
    protected void saveCameraPosition(final CameraPosition position, final SharedPreferences preferences) {
        if (position == null) {
            return;
        }
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("position_bearing", position.bearing);
        editor.putFloat("position_zoom", position.zoom);
        editor.putFloat("position_tilt", position.tilt);
        // Coordinates are narrowed to float. Near 48° the steps are about 4e-6 degrees, which is
        // under half a metre.
        editor.putFloat("position_latitude", (float) position.target.latitude);
        editor.putFloat("position_longitude", (float) position.target.longitude);
        editor.apply();
    }

    public void setLastLocation(final Location location) {
        lastLocation = location;
        // A pending request is served with this location whatever its age, then cleared.
        if (zoomToCurrentLocation != null) {
            // use the positioning request from when there was no location
            gotoLocation(location, zoomToCurrentLocation);
            zoomToCurrentLocation = null;
        }
    }

    /**
     * Sets the map to display satellite imagery or plain road map.
     */
    public void setSatellite(final boolean satellite) {
        // The type is stored first, so a map created or recreated later picks it up in
        // onMapCreated.
        mapType = satellite ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL;
        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.setMapType(mapType);
            }
        });
    }

    /**
     * Retrieves an asynchronous reference to the map.
     * @param callback the asynchronous map handler
     */
    protected void withMap(final OnMapReadyCallback callback) {
        // count the instructions waiting for the map
        mapInstructionQueueSize.incrementAndGet();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Decremented before the callback runs, so the callback's own camera changes are
                // tracked by mapIdle and mapAnimating instead.
                mapInstructionQueueSize.decrementAndGet();

                // The first ready callback clears the map and installs the listeners once. Every
                // queued instruction runs after that setup.
                if (!mapCreated) {
                    mapCreated = true;
                    map.clear();
                    onMapCreated(map);
                }
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Zooms in one level, centered on the given item.
     */
    @Override
    public void zoomIn(final Clusterable clusterable) {
        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // One level above the current zoom, centred on the item. For example, zoom 12.5
                // becomes 13.5.
                final float zoom = map.getCameraPosition().zoom + 1;
                final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(MapBounds.toLatLng(clusterable), zoom);
                animateCamera(map, update);
            }
        });
    }

    @Override
    public void zoomOut() {
        withMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                animateCamera(map, CameraUpdateFactory.zoomOut());
            }
        });
    }
}
