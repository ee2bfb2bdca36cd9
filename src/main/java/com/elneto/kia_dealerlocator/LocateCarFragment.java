/*
 * Shows a map screen for saving a parked car's position with a note and for finding the way back
 * to it. A location loader delivers the device position, and an orientation sensor supplies the
 * compass heading. Both feed updateDistanceView, which shows either a short distance with an
 * arrow, or a nearby or unknown-location text. The saved spot lives in the fragment's preferences
 * as a saved flag, latitude, longitude and note. getSavedLocation reads it on each call, and
 * showSavedState brings buttons, text and the map marker in line with it. The inner SavedMap wraps
 * the Google map, refreshes the buttons once the map exists and chooses the starting camera.
 */
package com.elneto.kia_dealerlocator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elneto.kia_dealerlocator.view.ArrowView;
import com.elneto.places.activity.gms.AbstractMapFragment;
import com.elneto.places.activity.gms.GMSLocationLoader;
import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.cluster.MapController;
import com.elneto.places.markers.MapConnector;
import com.elneto.places.views.FontUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class LocateCarFragment extends AbstractMapFragment implements MapController.MapListener {
    /**
     * Created in onAttach, started in onResume and stopped in onPause.
     */
    OrientationSensorListener orientation;
    /**
     * The host context is cast to Callbacks in onAttach, so attaching to a context that does not
     * implement Callbacks throws ClassCastException.
     */
    Callbacks listener;
    /**
     * Assigned in onCreateView. Methods that use it, such as saveNoteAtCurrentPosition and
     * showSavedState, must run after the view is created.
     */
    SavedMap map;
    /**
     * The latest compass azimuth in degrees. It stays null until the first sensor reading, and
     * while it is null the arrow is never given a direction.
     */
    Float heading;
    /**
     * The latest device fix; null until the loader delivers one.
     */
    private Location lastLocation;
    /**
     * The center of the map camera, updated by the map listener callbacks. It is used as the save
     * point when there is no fix.
     */
    private Clusterable mapPosition;

    private final LoaderManager.LoaderCallbacks<Location> loaderCallbacks = new LoaderManager.LoaderCallbacks<Location>() {
        @Override
        public void onLoaderReset(Loader<Location> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Location> loader, Location location) {
            deliverLocation(loader, location);
        }

        @Override
        public Loader<Location> onCreateLoader(int id, Bundle args) {
            return createLocationLoader(id, args);
        }

        // A null result is treated as a failure. The loader's last error is passed on when the
        // loader is a GMSLocationLoader; otherwise null is reported.
        public void deliverLocation(Loader<Location> loader, Location location) {
            if (location == null) {
                if (loader instanceof GMSLocationLoader)
                    reportLocationError(((GMSLocationLoader) loader).getLastError());
                else
                    reportLocationError(null);
            } else updateLocation(location);
        }
    };

    private void showSaveNoteDialog(final double lat, final double lng) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.locatecar_note_dlg_title);
        alert.setMessage(R.string.locatecar_note_dlg_text);

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = input.getText();
                // The coordinates are narrowed to float because they are stored with putFloat.
                // Near 50 degrees, a float resolves about 4e-6 degrees, which is under half a
                // meter.
                saveNote((float) lat, (float) lng, value.toString());
                // Redraws the note text, buttons and marker now that the record has been written.
                showSavedState(getView());
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Do nothing.
            }
        });

        alert.show();
    }

    /**
     * A missing view is skipped, so a layout without the given button does not crash.
     */
    static void setViewEnabled(View v, int id, boolean enabled) {
        View view = v.findViewById(id);
        if (view != null) view.setEnabled(enabled);
    }

    private void updateDistanceView(View v, Location myLocation, Location whereToGo) {
        ArrowView arrow = (ArrowView) v.findViewById(R.id.DirectionArrow);
        TextView text = (TextView) v.findViewById(R.id.DistanceText);

        // There are three cases. With no fix, the unknown-location text is shown. With no saved
        // spot, the text is cleared. Otherwise a distance or the nearby text is shown, and only
        // this last case makes the arrow visible.
        if (myLocation == null) {
            text.setText(R.string.locatecar_unknown_location);
            arrow.setVisibility(View.GONE);
        } else if (whereToGo == null) {
            text.setText("");
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);

            float metersToGo = myLocation.distanceTo(whereToGo);
            // Within 5 m, or inside the fix's accuracy radius, the distance carries no useful
            // direction, so the nearby text is shown with an undirected arrow.
            if (isAccurate(metersToGo, myLocation))
                text.setText(R.string.locatecar_nearby);
            else {
                Locale locale = Locale.getDefault();
                // The meters are rounded to an int first. For example, 123.4 m becomes 123, which
                // shows as "120 m" in a non-English locale.
                Distance distance = Distance.formatShortDistance(locale, Math.round(metersToGo));
                text.setText(distance.getDisplayText());
                // Without a heading, the arrow cannot be turned relative to the phone, so it is
                // only shown undirected.
                if (hasHeading())
                    arrow.setDirection(bearingToDegrees(whereToGo));
                else arrow.setDirected(false);
                // Returning here skips the setDirected(false) below. That call covers the no-fix,
                // no-saved-spot and nearby cases.
                return;
            }
        }
        arrow.setDirected(false);
    }

    private void saveNoteAt(Clusterable where) {
        showSaveNoteDialog(where.getLat(), where.getLng());
    }

    private void showSaveNoteFor(Location where) {
        showSaveNoteDialog(where.getLatitude(), where.getLongitude());
    }

    /**
     * Built from the fix and the current time. Its declination turns the magnetic compass heading
     * into a true-north heading in bearingToDegrees.
     */
    private GeomagneticField getMagneticField(Location where) {
        return new GeomagneticField(
                (float) where.getLatitude(),
                (float) where.getLongitude(),
                (float) where.getAltitude(),
                System.currentTimeMillis());
    }

    private boolean hasHeading() {
        return heading != null;
    }

    private String getSavedNote() {
        SharedPreferences prefs = getPreferences();
        // Returns null when nothing is saved, and an empty string when the saved flag is set but
        // no note key exists.
        return prefs.getBoolean("saved", false) ? prefs.getString("note", "") : null;
    }

    protected Loader<Location> createLocationLoader(int id, Bundle params) {
        return new GMSLocationLoader(getContext());
    }

    /**
     * A device fix is preferred. Without one, the map center is used only when map.isIdle() is
     * true, and otherwise nothing is saved.
     */
    protected void saveNoteAtCurrentPosition() {
        if (lastLocation != null) showSaveNoteFor(lastLocation);
        else if (map.isIdle()) saveNoteAt(mapPosition);
    }

    protected void onHeadingChanged(float azimuthInDegrees) {
        heading = azimuthInDegrees;
        // getView() is null before onCreateView and after the view is destroyed, so sensor updates
        // outside that window only store the heading.
        if (getView() != null)
            updateDistanceView(getView(), lastLocation, getSavedLocation());
    }

    protected void saveNote(float lat, float lng, String text) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putFloat("latitude", lat);
        edit.putFloat("longitude", lng);
        edit.putString("note", text);
        // The flag is written together with the coordinates and the note, so getSavedLocation and
        // getSavedNote read all four keys as one record.
        edit.putBoolean("saved", true);
        edit.apply();
    }

    public void updateLocation(Location location) {
        Log.w("LocateCarFragment", "Updated location to " + location);

        lastLocation = location;
        // map is null until onCreateView runs, so this check guards fixes delivered before then.
        // The fix is still kept in lastLocation.
        if (map != null) map.setLastLocation(location);
        refreshButtons(getView());
    }

    void refreshButtons(View v) {
        if (v == null) return;
        // Both buttons stay disabled until the Google map exists, and the current-location button
        // also needs a fix.
        boolean hasMap = map.hasMap();

        Log.w("LocateCarFragment", "Updating buttons for " + lastLocation);
        setViewEnabled(v, R.id.CurrentLocationButton, hasMap && lastLocation != null);
        setViewEnabled(v, R.id.SavedButton, hasMap);

        updateDistanceView(v, lastLocation, getSavedLocation());
    }

    protected void reportLocationError(Exception e) {
        listener.onLocationError(e);
    }

    boolean isAccurate(float distance, Location from) {
        // && binds tighter than ||. Example: a distance of 20 m with an accuracy of 30 m counts as
        // nearby, but with an accuracy of 10 m it does not.
        return distance <= 5f || from.hasAccuracy() && distance < from.getAccuracy();
    }

    float bearingToDegrees(Location bearingTo) {
        Location from = lastLocation;
        Float heading = this.heading;
        // Returns 0 without a fix or a heading. updateDistanceView only calls this method after
        // checking for both.
        if (from == null || heading == null) return 0;

        float bearing = from.bearingTo(bearingTo);
        GeomagneticField field = getMagneticField(from);
        // bearingTo yields -180 to 180. The declination turns the magnetic heading into the true
        // one, and the arrow's angle on the screen is the bearing less that true heading.
        float degrees = bearing - (heading + field.getDeclination());
        // Wrapped into 0..360. For example, bearing -90 - (heading 10 + declination 2) = -102,
        // which becomes 258.
        return (degrees % 360 + 360) % 360;
    }

    protected void clearSavedNote() {
        SharedPreferences.Editor edit = getPreferences().edit();
        // Only the flag is cleared. The coordinates and the note stay stored but are ignored while
        // the flag is false.
        edit.putBoolean("saved", false);
        edit.apply();
    }

    protected void showSavedState(View v) {
        TextView savedNote = (TextView) v.findViewById(R.id.SavedNoteText);
        savedNote.setText(getSavedNote());

        Location location = getSavedLocation();
        // SavedButton and SaveButton swap visibility, so exactly one of them shows. INVISIBLE,
        // unlike GONE, keeps their layout space.
        v.findViewById(R.id.SavedButton).setVisibility(location == null ? View.INVISIBLE : View.VISIBLE);
        v.findViewById(R.id.SaveButton).setVisibility(location == null ? View.VISIBLE : View.INVISIBLE);

        updateDistanceView(v, lastLocation, location);
        // If the Google map is not ready yet, this draws nothing. onMapCreated draws the marker
        // again later.
        map.showSavedLocation(location);
    }

    protected Location getSavedLocation() {
        SharedPreferences prefs = getPreferences();

        boolean set = prefs.getBoolean("saved", false);
        if (!set) return null;

        Location location = new Location("saved");
        float lat = prefs.getFloat("latitude", 0f);
        float lng = prefs.getFloat("longitude", 0f);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    void showSavedBar(View v) {
        // The saved bar replaces the button bar only when a spot exists. hideSavedBar swaps the
        // two bars back.
        if (getSavedLocation() == null) return;
        v.findViewById(R.id.SavedBar).setVisibility(View.VISIBLE);
        v.findViewById(R.id.ButtonBar).setVisibility(View.GONE);
    }

    protected void gotoSavedLocation() {
        Location location = getSavedLocation();
        if (location == null) return;

        // Zoom 18 matches the other close-up camera moves in this class.
        map.gotoLocation(location.getLatitude(), location.getLongitude(), 18f);
    }

    void hideSavedBar(View v) {
        v.findViewById(R.id.SavedBar).setVisibility(View.GONE);
        v.findViewById(R.id.ButtonBar).setVisibility(View.VISIBLE);
    }

    @Override
    protected MapConnector mapConnector() {
        return map;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        this.listener = (Callbacks) activity;
        this.orientation = new OrientationSensorListener(activity) {
            @Override
            protected void onOrientationChanged(float azimuth, float pitch, float roll) {
                onHeadingChanged(azimuth);
            }
        };
    }

    @Override
    public void onCameraChanged(Bounds bounds) {
        this.mapPosition = bounds.getCenter();
    }

    @Override
    public void onCameraChanging(Bounds bounds) {
        this.mapPosition = bounds.getCenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader id 2 in this fragment's LoaderManager. initLoader reconnects to an existing
        // loader with that id, for example after a configuration change, instead of creating a new
        // one.
        getLoaderManager().initLoader(2, new Bundle(), loaderCallbacks);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.locate_car, container, false);
        FontUtils.setFontFromResource(R.string.font_normal, root, new int[]{R.id.DistanceText, R.id.SaveButton, R.id.CurrentLocationButton, R.id.SavedButton, R.id.CloseSavedButton, R.id.DeleteSavedButton, R.id.SavedNoteText});

        MapView mapView = (MapView) root.findViewById(R.id.MapView);

        // Permission is requested before the map is built.
        listener.requestPermission();

        this.map = new SavedMap(mapView, root);
        // The saved state is passed on so the MapView can follow the fragment's lifecycle from
        // creation.
        map.onCreate(savedInstanceState);
        // Registers for camera callbacks so that mapPosition tracks the map center.
        map.addMapListener(this);

        root.findViewById(R.id.SaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNoteAtCurrentPosition();
                // The dialog does not block, so this refresh runs before anything is saved. The
                // dialog's OK button refreshes again after saving.
                showSavedState(root);
            }
        });

        root.findViewById(R.id.CurrentLocationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.gotoCurrentLocation();
            }
        });
        root.findViewById(R.id.SavedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSavedLocation();
            }
        });

        root.findViewById(R.id.CloseSavedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSavedBar(root);
            }
        });
        root.findViewById(R.id.DeleteSavedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSavedBar(root);
                // Hides the bar, clears the flag, and then showSavedState removes the marker and
                // swaps the save buttons back.
                clearSavedNote();
                showSavedState(root);
            }
        });
        root.findViewById(R.id.DirectionArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedBar(root);
            }
        });
        root.findViewById(R.id.DistanceText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedBar(root);
            }
        });

        // If the map is not ready yet, the buttons start disabled, and onMapCreated refreshes them
        // again.
        refreshButtons(root);
        showSavedState(root);
        return root;
    }

    @Override
    public void onMapActive(Bounds bounds) {
        this.mapPosition = bounds.getCenter();
    }

    @Override
    public void onMapInactive() {
    }

    @Override
    public void onPause() {
        // The sensor is stopped before the superclass pause and started again after the superclass
        // resume.
        orientation.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        orientation.start();
    }

    /**
     * Implemented by the host activity.
     */
    interface Callbacks {
        void requestPermission();

        void onLocationError(Exception exception);
    }

    /**
     * Holds the GoogleMap once it is created. Until then, hasMap returns false and
     * showSavedLocation draws nothing.
     */
    final class SavedMap extends MapConnector {
        private final View view;
        private GoogleMap googleMap;

        SavedMap(MapView mapView, View v) {
            super(mapView);
            this.view = v;
        }

        public void showSavedLocation(Location location) {
            Log.w("LocateCar", "set saved location at: " + location);
            if (googleMap == null) return;
            // clear removes all markers, so at most one saved-spot marker exists after each call.
            googleMap.clear();
            if (location == null) return;

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker);
            googleMap.addMarker(new MarkerOptions().position(latLng).icon(bitmap));
        }

        protected boolean hasMap() {
            return googleMap != null;
        }

        @Override
        protected CameraUpdate defaultPosition() {
            // The starting camera is chosen in this order: the saved spot at zoom 18, else the
            // last camera position stored in preferences, else the fixed view below.
            Location savedLoc = getSavedLocation();
            if (savedLoc != null) {
                LatLng savedPos = new LatLng(savedLoc.getLatitude(), savedLoc.getLongitude());
                return CameraUpdateFactory.newLatLngZoom(savedPos, 18f);
            }

            CameraPosition lastPos = readCameraPosition(getPreferences());
            if (lastPos != null) {
                return CameraUpdateFactory.newCameraPosition(lastPos);
            }

            // Fixed fallback at latitude 52, longitude 8, zoom 4, used when there is neither a
            // saved spot nor a stored camera position.
            LatLng coords = new LatLng(52, 8);
            return CameraUpdateFactory.newLatLngZoom(coords, 4f);
        }

        @Override
        public void gotoCurrentLocation() {
            gotoCurrentLocation(18f);
        }

        @Override
        protected void onMapCreated(GoogleMap map) {
            // Stored first, so the refresh below sees hasMap as true and enables the buttons.
            googleMap = map;
            super.onMapCreated(map);
            refreshButtons(view);
            // Draws the marker now that the map exists, since earlier calls to showSavedLocation
            // returned before drawing.
            showSavedLocation(getSavedLocation());
        }

        @Override
        protected void requestLocationPermission() {
            listener.requestPermission();
        }
    }
}
