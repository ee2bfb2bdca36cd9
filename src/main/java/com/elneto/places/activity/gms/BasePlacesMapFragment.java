/*
 * Displays searchable places on a map and keeps them in step with the visible area and the device
 * location. onCreate starts two loaders. One fetches places for the current map area and filter
 * through AsyncPlacesListLoader, and the other supplies locations, a GMSLocationLoader by default,
 * which are handed to the map connector. onCreateView builds the MarkerMapConnector and a
 * MapPlacesHelper whose area-change callback restarts the places loader, so moving the map
 * triggers a reload. List selection, marker clicks, location errors and permission requests are
 * passed to the hosting activity through Container, which the host must implement.
 */
package com.elneto.places.activity.gms;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elneto.places.R;
import com.elneto.places.activity.AsyncPlacesListLoader;
import com.elneto.places.activity.FragmentUtils;
import com.elneto.places.activity.MapPlacesHelper;
import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Cluster;
import com.elneto.places.markers.MarkerMapConnector;
import com.elneto.places.markers.MarkerProvider;
import com.elneto.places.search.Filter;
import com.elneto.places.search.PlaceItem;
import com.elneto.places.search.SearchProvider;
import com.elneto.places.search.SearchResult;
import com.elneto.places.search.SearchSource;
import com.elneto.places.views.SearchViewHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BasePlacesMapFragment<PI extends PlaceItem> extends AbstractMapFragment implements SearchViewHelper.QueryTextListener {
    /**
     * These ids are scoped to this fragment's LoaderManager and only need to differ from each
     * other.
     */
    protected static final int PLACES_LOADER = 1;
    protected static final int LOCATION_LOADER = 2;

    /**
     * The host activity, cast in onAttach, which throws ClassCastException if the host does not
     * implement Container.
     */
    private Container container;
    private MapPlacesHelper<PI> placesHelper;
    private MarkerMapConnector<PI> mapConnector;
    /**
     * The current filter, handed to every new places loader; it stays null until updateFilter sets
     * one.
     */
    private Filter<? super PI> filter;
    /**
     * Only placesHelper and mapConnector are cleared in onDestroyView, so this position outlives
     * the view and a recreated connector starts from it through requestedInitialPosition.
     */
    private CameraPosition savedCameraPosition;

    private final LoaderManager.LoaderCallbacks<SearchResult<PI>> placesLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<SearchResult<PI>>() {

                @Override
                public Loader<SearchResult<PI>> onCreateLoader(int id, Bundle args) {
                    return onCreatePlacesLoader(id, args);
                }

                @Override
                public void onLoadFinished(Loader<SearchResult<PI>> loader, SearchResult<PI> data) {
                    // A result marked location-only is treated as a failed load and shows the
                    // error toast, leaving the current markers untouched.
                    if (data.isLocationOnly()) {
                        onPlacesUpdateError();
                    } else {
                        onPlacesUpdated(data.getItems(), data.getGroups());
                    }
                }

                @Override
                public void onLoaderReset(Loader<SearchResult<PI>> loader) {
                    // On reset the markers and clusters are cleared by passing empty collections.
                    onPlacesUpdated(Collections.<PI>emptyList(), Collections.<Cluster>emptyList());
                }
            };

    private final LoaderManager.LoaderCallbacks<Location> locationLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<Location>() {

                @Override
                public Loader<Location> onCreateLoader(int id, Bundle args) {
                    return onCreateLocationLoader(id, args);
                }

                @Override
                public void onLoadFinished(Loader<Location> loader, Location data) {
                    // A null location means the loader failed; for a GMSLocationLoader its last
                    // error is forwarded, and that error can itself be null, e.g. when permission
                    // was missing.
                    if (data == null) {
                        if (loader instanceof GMSLocationLoader) {
                            onLocationError(((GMSLocationLoader) loader).getLastError());
                        } else {
                            onLocationError(null);
                        }
                    } else {
                        onLocationChanged(data);
                    }
                }

                @Override
                public void onLoaderReset(Loader<Location> loader) {
                }

            };

    protected SearchProvider<PI, ?> app() {
        // Throws ClassCastException unless the Application implements SearchProvider.
        return (SearchProvider<PI, ?>) getActivity().getApplication();
    }

    protected BasePlacesMapFragment<PI>.BaseConnector createConnector(MapView mapView) {
        // The connector is an inner BaseConnector, so it can read this fragment's arguments,
        // preferences and saved camera position.
        return new BaseConnector(mapView, getMarkerProvider());
    }

    protected MapPlacesHelper<PI> createMapPlacesHelper() {
        return
                new MapPlacesHelper<PI>(mapConnector) {
                    @Override
                    protected void onAreaChanged(Bounds bounds) {
                        // Reload places for the new visible area
                        BasePlacesMapFragment.this.reloadPlaces();
                    }

                    @Override
                    public void onPlaceMarkerClicked(PI place) {
                        BasePlacesMapFragment.this.onPlaceMarkerClicked(place);
                    }
                };
    }

    protected abstract MarkerProvider<? super PI> getMarkerProvider();

    protected SearchSource<PI, ?> getPlacesSource() {
        return app().getSource();
    }

    @Override
    protected MarkerMapConnector<PI> mapConnector() {
        return mapConnector;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        container = (Container) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // initLoader reuses loaders that already exist for these ids, so a recreated fragment
        // keeps its running loads; the places loader can be created before any view exists.
        getLoaderManager().initLoader(PLACES_LOADER, new Bundle(), placesLoaderCallbacks);
        getLoaderManager().initLoader(LOCATION_LOADER, new Bundle(), locationLoaderCallbacks);
    }

    protected Loader<Location> onCreateLocationLoader(int id, Bundle args) {
        return new GMSLocationLoader(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pl_map, menu);

        MenuItem searchItem = menu.findItem(R.id.PLSearchMenuItem);
        SearchViewHelper.bindSearchView(searchItem, this );
    }

    protected Loader<SearchResult<PI>> onCreatePlacesLoader(int id, Bundle args) {
        return new AsyncPlacesListLoader<PI>(getContext(), getPlacesSource(),
                (placesHelper == null? null : placesHelper.mapArea()), filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pl_places_map, container, false);

        MapView mapView = (MapView) root.findViewById(R.id.PLMapView);
        // The connector must exist before createMapPlacesHelper, and its onCreate receives the
        // saved state so the MapView can restore itself.
        mapConnector = createConnector(mapView);
        mapConnector.onCreate(savedInstanceState);

        placesHelper = createMapPlacesHelper();

        return root;
    }

    @Override
    public void onDestroyView() {
        // super saves the camera position and destroys the map through the connector, so the
        // fields can be cleared only after it returns.
        super.onDestroyView();
        placesHelper = null;
        mapConnector = null;
    }

    public void onLocationChanged(Location location) {
        // Locations that arrive while no view exists are dropped.
        if (mapConnector != null) {
            mapConnector.setLastLocation(location);
        }
    }

    protected void onLocationError(Exception exception) {
        container.onLocationError(exception);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.PLListMenuItem) {
            // Passes the visible area, or null when no view exists.
            container.onListSelected(placesHelper == null? null : placesHelper.mapArea());
            return true;
        }
        if (id == R.id.PLMapTypeNormalMenuItem) {
            mapConnector.setSatellite(false);
            return true;
        }
        if (id == R.id.PLMapTypeSatelliteMenuItem) {
            mapConnector.setSatellite(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPlaceMarkerClicked(PI place) {
        container.onPlaceSelected(place.getPlaceId());
    }

    protected void onPlacesUpdateError() {
        Toast.makeText(getActivity(), R.string.pl_error_on_load, Toast.LENGTH_LONG).show();
    }

    protected void onPlacesUpdated(List<? extends PI> places, Collection<? extends Cluster> clusters) {
        if (placesHelper != null) {
            placesHelper.setPlaces(places, clusters);
        }
        // getActivity is null when detached; invalidating the menu reruns onPrepareOptionsMenu,
        // which refreshes the list item's enabled state from hasPlaces.
        if (getActivity() != null) {
            // Refresh the menu item states
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mapConnector == null) {
            return;
        }
        boolean satellite = mapConnector.isSatellite();

        MenuItem normalMap = menu.findItem(R.id.PLMapTypeNormalMenuItem);
        // Only the item that switches to the other map type is shown: in satellite mode only
        // "normal" is visible, and the reverse otherwise.
        normalMap.setVisible(satellite);
        MenuItem satelliteMap = menu.findItem(R.id.PLMapTypeSatelliteMenuItem);
        satelliteMap.setVisible(!satellite);
        MenuItem listPlaces = menu.findItem(R.id.PLListMenuItem);
        // The list item is enabled only while the connector holds places.
        listPlaces.setEnabled(mapConnector.hasPlaces());

        FragmentActivity activity = getActivity();

        FragmentUtils.setMenuItemOpacity(activity, menu.findItem(R.id.PLSearchMenuItem));
        FragmentUtils.setMenuItemOpacity(activity, menu.findItem(R.id.PLMapTypeNormalMenuItem));
        FragmentUtils.setMenuItemOpacity(activity, menu.findItem(R.id.PLMapTypeSatelliteMenuItem));
        FragmentUtils.setMenuItemOpacity(activity, menu.findItem(R.id.PLListMenuItem));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        FragmentActivity activity = getActivity();
        // OK and EMPTY both turn on zoom-out-until-visible and report the query as handled, and
        // NOT_FOUND is also handled after its toast. ERROR and any other outcome return false.
        switch (mapConnector.gotoNamedLocation(query)) {
            case OK:
            case EMPTY:
                placesHelper.setZoomOutTillVisible(true);
                return true;
            case NOT_FOUND:
                Toast.makeText(activity, getResources().getString(R.string.pl_error_location_not_found, query), Toast.LENGTH_LONG).show();
                return true;
            case ERROR:
                Toast.makeText(activity, getResources().getString(R.string.pl_error_in_search, query), Toast.LENGTH_LONG).show();
                return false;
            default:
                return false;
        }
    }

    protected void onRequestLocationPermission() {
        container.onRequestLocationPermission();
    }

    protected MapPlacesHelper<?> placesHelper() {
        return placesHelper;
    }
    protected void reloadPlaces() {
        // restartLoader drops the current places loader and builds a new one through
        // onCreatePlacesLoader, so the new load uses the current map area and filter.
        getLoaderManager().restartLoader(PLACES_LOADER, new Bundle(), placesLoaderCallbacks);
    }

    // Reloads only when the filter actually changes
    protected void updateFilter(Filter<? super PI> filter) {
        // Traced: null after null returns, an equal filter returns, and a null after a non-null
        // filter or any unequal filter is stored and triggers a reload.
        if (filter == null) {
            if (this.filter == null) {
                return;
            }
        } else if (filter.equals(this.filter)) {
            return;
        }
        this.filter = filter;
        reloadPlaces();
    }


    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type.
     */
    public interface Container {

        void onListSelected(Bounds clusterBounds);

        void onLocationError(Exception exception);

        void onPlaceSelected(int itemId);

        void onRequestLocationPermission();
    }



    protected class BaseConnector extends MarkerMapConnector<PI> {
        protected BaseConnector(MapView mapView, MarkerProvider<? super PI> markerProvider) {
            super(mapView, markerProvider);
        }

        @Override
        protected CameraUpdate defaultPosition() {
            // A position stored in preferences takes precedence over the built-in default.
            CameraPosition position = readCameraPosition(getPreferences());
            if (position != null) {
                return CameraUpdateFactory.newCameraPosition(position);
            } else {
                // Default Netherlands
                return CameraUpdateFactory.newLatLngZoom(new LatLng(52.0, 5.5), 7);
            }
        }

        @Override
        protected void requestLocationPermission() {
            BasePlacesMapFragment.this.onRequestLocationPermission();

        }

        @Override
        protected CameraUpdate requestedInitialPosition() {
            // The in-memory saved position comes first, then latitude and longitude arguments at
            // zoom 15; null otherwise.
            if (savedCameraPosition != null) {
                return CameraUpdateFactory.newCameraPosition(savedCameraPosition);
            }

            Bundle args = getArguments();
            if (args == null) {
                return null;
            }

            // Double.MAX_VALUE as the default marks a missing key, since no real coordinate
            // reaches it; if either key is missing, no position is requested.
            double lat = args.getDouble("com.elneto.places.latitude", Double.MAX_VALUE);
            double lng = args.getDouble("com.elneto.places.longitude", Double.MAX_VALUE);

            if (lat == Double.MAX_VALUE || lng == Double.MAX_VALUE) {
                return null;
            }
            return CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f);
        }

        @Override
        public void saveCameraPosition(CameraPosition position, SharedPreferences preferences) {
            // Also keep the position in memory
            savedCameraPosition = position;
            // super is still called, so the position also reaches the preferences as well as
            // memory.
            super.saveCameraPosition(position, preferences);
        }
    }
}
