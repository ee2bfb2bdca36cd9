/*
 * Shows dealers as markers and clusters on a Google map, with map-type, current-location and
 * place-search buttons. onCreate starts two loaders: id 1 searches the dealer store within the
 * visible map area and feeds results to the MapPlacesHelper, and id 2 passes the device location
 * to the map connector. A change of the visible area restarts loader 1 through onAreaChanged, and
 * marker clicks, search-bar visibility, permission requests and location errors go to the hosting
 * activity, which must implement DealerMapListener. The map controller and helper are created in
 * onCreateView and are null before it runs.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.places.activity.AsyncPlacesListLoader;
import com.elneto.places.activity.MapPlacesHelper;
import com.elneto.places.activity.gms.AbstractMapFragment;
import com.elneto.places.activity.gms.GMSLocationLoader;
import com.elneto.places.markers.MapConnector;
import com.elneto.places.markers.MarkerIconFactory;
import com.elneto.places.markers.MarkerMapConnector;
import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Cluster;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.search.SearchResult;
import com.elneto.places.search.SearchSource;
import com.elneto.places.ui.MarkerBitmaps;
import com.elneto.places.util.MarkerStyle;
import com.elneto.places.views.FontUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DealerMapFragment extends AbstractMapFragment implements GoogleMap.OnMapClickListener {
    /**
     * Set in onAttach by casting the host context, which throws ClassCastException if the activity
     * does not implement DealerMapListener.
     */
    DealerMapListener listener;
    /**
     * Both are created in onCreateView; code that can run earlier, such as the first places load
     * or a location update, checks them for null.
     */
    MapPlacesHelper<DealerSummary> placesHelper;
    MarkerMapConnector<DealerSummary> mapController;

    /**
     * Places loader callbacks; onCreateLoader builds an AsyncPlacesListLoader from the current map
     * area and dealer filter.
     */
    private final LoaderManager.LoaderCallbacks<SearchResult<DealerSummary>> searchLoaderCallbacks = new LoaderManager
            .LoaderCallbacks<SearchResult<DealerSummary>>() {
        @Override
        public void onLoadFinished(Loader<SearchResult<DealerSummary>> loader, SearchResult<DealerSummary> places) {
            // A location-only result is reported as a load error rather than replacing the places
            // already shown.
            if (places.isLocationOnly()) {
                showLoadError();
            } else {
                setPlaces(places.getItems(), places.getGroups());
            }
        }

        @Override
        public Loader<SearchResult<DealerSummary>> onCreateLoader(int id, Bundle args) {
            return createPlacesLoader(id, args);
        }

        @Override
        public void onLoaderReset(Loader<SearchResult<DealerSummary>> loader) {
            // On reset the map is cleared by passing empty item and cluster lists.
            setPlaces(Collections.<DealerSummary>emptyList(), Collections.<Cluster>emptyList());
        }
    };

    /**
     * Location loader callbacks; a reset needs no cleanup here.
     */
    private final LoaderManager.LoaderCallbacks<Location> locationLoaderCallbacks = new LoaderManager
            .LoaderCallbacks<Location>() {
        @Override
        public void onLoadFinished(Loader<Location> loader, Location location) {
            // A null location counts as an error; a GMSLocationLoader can supply its last error,
            // while other loaders report none.
            if (location == null) {
                if (loader instanceof GMSLocationLoader) {
                    GMSLocationLoader locationLoader = (GMSLocationLoader) loader;
                    showLocationError(locationLoader.getLastError());
                } else {
                    showLocationError(null);
                }
            } else {
                onLocationChanged(location);
            }
        }

        @Override
        public Loader<Location> onCreateLoader(int id, Bundle args) {
            return createLocationLoader(id, args);
        }

        @Override
        public void onLoaderReset(Loader<Location> loader) {
        }
    };

    /**
     * The coordinates are stored in the arguments so they survive fragment re-creation;
     * requestedInitialPosition reads them back.
     */
    public static DealerMapFragment newInstance(double latitude, double longitude) {
        DealerMapFragment instance = new DealerMapFragment();
        Bundle args = new Bundle();
        args.putDouble("com.elneto.places.latitude", latitude);
        args.putDouble("com.elneto.places.longitude", longitude);
        instance.setArguments(args);
        return instance;
    }

    public static DealerMapFragment newInstance(Clusterable location) {
        return newInstance(location.getLat(), location.getLng());
    }

    /**
     * Builds the connector with dealer marker icons and routes its callbacks back to this
     * fragment: saved camera, map clicks, permission requests and the initial position.
     */
    private MarkerMapConnector<DealerSummary> createMapController(MapView mapView) {
        return new MarkerMapConnector<DealerSummary>(mapView, createMarkerProvider()) {
            @Override
            protected CameraUpdate defaultPosition() {
                // Prefers the camera position saved in preferences; without one it falls back to
                // latitude 52, longitude 8 at zoom 4.
                CameraPosition position = readCameraPosition(DealerMapFragment.this.getPreferences());
                if (position != null) {
                    return CameraUpdateFactory.newCameraPosition(position);
                }
                return CameraUpdateFactory.newLatLngZoom(new LatLng(52, 8), 4);
            }

            @Override
            protected void onMapCreated(GoogleMap map) {
                super.onMapCreated(map);
                // The buttons stay disabled from onCreateView until the map exists, because their
                // handlers call into the map controller.
                map.setOnMapClickListener(DealerMapFragment.this);
                View view = DealerMapFragment.this.getView();
                if (view != null) {
                    setMapButtonsEnabled(view, true);
                }
            }

            @Override
            protected void requestLocationPermission() {
                // Permission requests go to the host activity; onCreateView also asks once before
                // building the map.
                listener.requestPermission();
            }

            @Override
            protected CameraUpdate requestedInitialPosition() {
                Bundle args = DealerMapFragment.this.getArguments();
                if (args == null) {
                    return null;
                }
                // Double.MAX_VALUE marks an absent coordinate, so a fragment created without
                // newInstance requests no initial position; otherwise the camera goes to the given
                // point at zoom 15.
                double latitude = args.getDouble("com.elneto.places.latitude", Double.MAX_VALUE);
                double longitude = args.getDouble("com.elneto.places.longitude", Double.MAX_VALUE);
                if (latitude == Double.MAX_VALUE || longitude == Double.MAX_VALUE) {
                    return null;
                }
                return CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
            }
        };
    }

    /**
     * Looks the child up by id and does nothing if the view has no such child.
     */
    static void setViewEnabled(View view, int id, boolean enabled) {
        view = view.findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    @Override
    protected MapConnector mapConnector() {
        return getMapController();
    }

    protected Loader<Location> createLocationLoader(int id, Bundle args) {
        return new GMSLocationLoader(getContext());
    }

    protected void reloadPlaces() {
        // restartLoader discards any running search, so a new one runs with the map area that
        // createPlacesLoader reads at that moment.
        getLoaderManager().restartLoader(1, new Bundle(), searchLoaderCallbacks);
    }

    /**
     * Updates that arrive before onCreateView find no controller and are dropped.
     */
    public void onLocationChanged(Location location) {
        if (mapController != null) {
            mapController.setLastLocation(location);
        }
    }

    /**
     * Reverses showSearchBar: it hides the bar, gives the map a top margin of 48 dp converted to
     * pixels (96 at a density scale of 2), clears the query and closes the keyboard for the given
     * window token.
     */
    protected void hideSearchBar(IBinder token) {
        View view = getView();
        Context context = getActivity();
        view.findViewById(R.id.SearchBar).setVisibility(View.GONE);
        view.findViewById(R.id.SearchSelectButton).setSelected(false);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        layout.setMargins(0, Math.round(MarkerBitmaps.getDensityScale(context) * 48.0f), 0, 0);
        view.findViewById(R.id.MapView).setLayoutParams(layout);
        listener.setSearchVisible(false);
        ((TextView) view.findViewById(R.id.SearchEdit)).setText("");
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token, 0);
    }

    protected void setupListeners(View view) {
        FontUtils.setFontFromResource(R.string.font_normal, view,
                new int[]{R.id.ListButton, R.id.MapTypeButton, R.id.CurrentLocationButton, R.id.SearchSelectButton});
        view.findViewById(R.id.MapTypeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(!mapController.isSatellite());
            }
        });
        view.findViewById(R.id.CurrentLocationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapController.gotoCurrentLocation();
            }
        });
        final TextView searchEdit = (TextView) view.findViewById(R.id.SearchEdit);
        final View searchBar = view.findViewById(R.id.SearchBar);
        view.findViewById(R.id.SearchSelectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBar.getVisibility() == View.GONE) {
                    showSearchBar();
                } else {
                    hideSearchBar(searchEdit.getWindowToken());
                }
            }
        });
        // The query is read before hideSearchBar clears the text; the returned value tells the
        // editor whether the action was handled.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String location = searchEdit.getText().toString();
                hideSearchBar(searchEdit.getWindowToken());
                return searchLocation(location);
            }
        });
        view.findViewById(R.id.SearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = searchEdit.getText().toString();
                hideSearchBar(searchEdit.getWindowToken());
                searchLocation(location);
            }
        });
    }

    /**
     * Covers the three map-dependent buttons; the list button is not toggled.
     */
    protected void setMapButtonsEnabled(View view, boolean enabled) {
        setViewEnabled(view, R.id.MapTypeButton, enabled);
        setViewEnabled(view, R.id.CurrentLocationButton, enabled);
        setViewEnabled(view, R.id.SearchSelectButton, enabled);
    }

    protected void showLocationError(Exception exception) {
        listener.onLocationError(exception);
    }

    /**
     * The options menu is invalidated so it is rebuilt for the new places; the activity check
     * skips this while the fragment is detached.
     */
    protected void setPlaces(List<? extends DealerSummary> items, Collection<? extends Cluster> groups) {
        if (placesHelper != null) {
            placesHelper.setPlaces(items, groups);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void setMapType(boolean satellite) {
        mapController.setSatellite(satellite);
        // The button names the type to switch to: in satellite mode it offers the standard map,
        // otherwise it offers satellite.
        int id = satellite ? R.string.map_standardmap_button : R.string.map_satellite_button;
        Button button = (Button) getView().findViewById(R.id.MapTypeButton);
        button.setText(id);
    }

    protected boolean searchLocation(String query) {
        FragmentActivity activity = getActivity();
        // Returns true unless the lookup reports ERROR or an unlisted status; MAP_NOT_READY
        // returns at once, NOT_FOUND shows a toast, and OK or EMPTY turn on setZoomOutTillVisible
        // in the helper.
        switch (mapController.gotoNamedLocation(query)) {
            case MAP_NOT_READY:
                return true;
            case ERROR:
                Toast.makeText(activity, getResources().getString(R.string.map_error_in_search, query),
                        Toast.LENGTH_LONG).show();
                return false;
            case NOT_FOUND:
                Toast.makeText(activity, getResources().getString(R.string.map_location_not_found, query),
                        Toast.LENGTH_LONG).show();
                break;
            case OK:
            case EMPTY:
                placesHelper.setZoomOutTillVisible(true);
                break;
            default:
                return false;
        }
        return true;
    }

    protected Loader<SearchResult<DealerSummary>> createPlacesLoader(int id, Bundle args) {
        // Before onCreateView there is no helper, so the first load gets a null map area; the
        // dealer filter is read from the application on each load.
        return new AsyncPlacesListLoader<>(
                getContext(), getPlacesSource(), placesHelper == null ? null : placesHelper.mapArea(),
                getKiaApplication().getDealerFilter());
    }

    protected SearchSource<DealerSummary, ?> getPlacesSource() {
        return getKiaApplication().getDealerStore();
    }

    protected KiaDealersApplication getKiaApplication() {
        return (KiaDealersApplication) getActivity().getApplication();
    }

    protected void showLoadError() {
        Toast.makeText(getActivity(), R.string.pl_error_on_load, Toast.LENGTH_LONG).show();
    }

    protected MarkerIconFactory<DealerSummary> createMarkerProvider() {
        // Cluster badges are drawn in the ARGB color 0xffbe0003.
        MarkerStyle style = new MarkerStyle(R.drawable.marker, 0xffbe0003);
        return new MarkerIconFactory<>(style, getActivity());
    }

    protected MarkerMapConnector<?> getMapController() {
        return mapController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_map, container, false);
        setupListeners(rootView);
        setMapButtonsEnabled(rootView, false);
        MapView mapView = (MapView) rootView.findViewById(R.id.MapView);
        listener.requestPermission();
        // The connector is built before the helper, which wraps it, and its onCreate receives the
        // saved instance state.
        mapController = createMapController(mapView);
        mapController.onCreate(savedInstanceState);
        // The helper passes marker clicks to the listener as dealer ids and restarts the places
        // search when the visible area changes.
        placesHelper = new MapPlacesHelper<DealerSummary>(mapController) {
            public void selectDealer(DealerSummary marker) {
                listener.onDealerSelected(marker.getId());
            }

            @Override
            protected void onAreaChanged(Bounds bounds) {
                reloadPlaces();
            }

            @Override
            public void onPlaceMarkerClicked(DealerSummary marker) {
                selectDealer(marker);
            }
        };
        return rootView;
    }

    /**
     * Counterpart of hideSearchBar: the visible bar takes the top space, so the map's margin drops
     * to zero, and the keyboard is requested implicitly for the focused field.
     */
    protected void showSearchBar() {
        View view = getView();
        Context context = getActivity();
        view.findViewById(R.id.SearchBar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.SearchSelectButton).setSelected(true);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        layout.setMargins(0, 0, 0, 0);
        view.findViewById(R.id.MapView).setLayoutParams(layout);
        listener.setSearchVisible(true);
        final TextView searchEdit = (TextView) view.findViewById(R.id.SearchEdit);
        searchEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DealerMapListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Loader ids 1 and 2 keep the dealer search apart from the location lookup; reloadPlaces
        // restarts id 1 with the same callbacks.
        getLoaderManager().initLoader(1, new Bundle(), searchLoaderCallbacks);
        getLoaderManager().initLoader(2, new Bundle(), locationLoaderCallbacks);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map closes the search bar and its keyboard.
        hideSearchBar(getView().findViewById(R.id.SearchEdit).getWindowToken());
    }

    /**
     * Callbacks the hosting activity must implement; onDealerSelected receives
     * DealerSummary.getId().
     */
    interface DealerMapListener {
        void onDealerSelected(int id);
        void setSearchVisible(boolean visible);
        void requestPermission();
        void onLocationError(Exception exception);
    }
}
