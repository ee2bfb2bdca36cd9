/*
 * List fragment for places that runs two loaders side by side. One searches the place source for
 * the map area in the fragment arguments, using the current filter. The other tracks the device
 * location. Both feed cached state, the place list and the last accepted location, and each change
 * rebuilds the list adapter with the places sorted by the cached location's comparator. Rebuilds
 * happen only while a view exists, marked by activeInflater being set between onCreateView and
 * onDestroyView. The host must implement Container, which receives place clicks and location
 * errors.
 */
package com.elneto.places.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elneto.places.R;
import com.elneto.places.activity.gms.GMSLocationLoader;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.cluster.Cluster;
import com.elneto.places.cluster.LocationInfo;
import com.elneto.places.cluster.ReferenceLocation;
import com.elneto.places.search.Filter;
import com.elneto.places.search.SearchResult;
import com.elneto.places.search.SearchSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment responsible for showing places in a list form
 */
public abstract class AbstractPlacesListFragment<PI extends Clusterable> extends Fragment {

    /**
     * onAttach casts the host context to this type, so a host that does not implement it fails
     * with a ClassCastException.
     */
    public interface Container {

        void onLocationError(Exception lastError);

        void onPlaceSelected(View view, int id);
    }

    /**
     * The two ids must differ because both loaders share this fragment's LoaderManager.
     */
    private static final int PLACES_LOADER = 1;
    private static final int LOCATION_LOADER = 2;
    /**
     * Non-null only between onCreateView and onDestroyView; updateAdapter uses it to tell whether
     * a view exists.
     */
    private LayoutInflater activeInflater;
    /**
     * Replaced only in onLocationChanged, and only when the new fix is not close to the cached
     * one.
     */
    private LocationInfo cachedLocation;
    private List<? extends PI> cachedPlaces;
    private Container container;
    /**
     * Null means no filter. It is captured by each new places loader and changed only through
     * updateFilter.
     */
    private Filter<? super PI> filter;
    private final int layoutResId;
    private final LoaderManager.LoaderCallbacks<SearchResult<PI>> placesLoaderCallbacks = new LoaderManager.LoaderCallbacks<SearchResult<PI>>() {

        @Override
        public Loader<SearchResult<PI>> onCreateLoader(final int id, final Bundle args) {
            return AbstractPlacesListFragment.this.onCreatePlacesLoader(id, args);
        }

        @Override
        public void onLoadFinished(final Loader<SearchResult<PI>> loader, final SearchResult<PI> data) {
            // A location-only result is treated as a failed search: a toast is shown and the
            // cached list is kept.
            if (data.isLocationOnly()) {
                onPlacesUpdateError();
            } else {
                onPlacesUpdated(data.getItems(), data.getGroups());
            }
        }

        @Override
        public void onLoaderReset(final Loader<SearchResult<PI>> loader) {
            // Reset clears the list by passing empty collections, which also hides the busy
            // indicator when a view exists.
            onPlacesUpdated(Collections.<PI>emptyList(), Collections.<Cluster>emptyList());
        }
    };
    private final LoaderManager.LoaderCallbacks<Location> locationLoaderCallbacks = new LoaderManager.LoaderCallbacks<Location>() {

        @Override
        public Loader<Location> onCreateLoader(final int id, final Bundle args) {
            return AbstractPlacesListFragment.this.onCreateLocationLoader(id, args);
        }

        @Override
        public void onLoadFinished(final Loader<Location> loader, final Location data) {
            if (data == null) {
                // Only the GMS loader can report why it failed; with any other loader the
                // container receives null.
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
        public void onLoaderReset(final Loader<Location> loader) {
        }
    };
    private final int listViewResId;

    public AbstractPlacesListFragment(final int layoutResId, final int listViewResId) {
        super();
        this.layoutResId = layoutResId;
        this.listViewResId = listViewResId;
        // Starting empty and unknown lets isEmpty, hasLocation and comparator work before any
        // loader has finished.
        cachedPlaces = Collections.emptyList();
        cachedLocation = LocationInfo.UNKNOWN;
    }

    protected boolean closeToLastLocation(final ReferenceLocation referenceLocation) {
        // An unknown cached location always allows a refresh. Otherwise the distance is truncated,
        // so 99.9 becomes 99 and is ignored, while 100.0 is kept.
        return cachedLocation.isKnown() && cachedLocation.distanceTo(referenceLocation.toPoint()).intValue() < 100;
        // too close to previous point, don't bother refreshing
    }

    /**
     * Follows the cached location, so the list order changes whenever a new location is accepted.
     */
    protected Comparator<? super Clusterable> comparator() {
        return cachedLocation.comparator();
    }

    protected abstract ListAdapter createAdapter(LayoutInflater inflater, List<? extends PI> places, LocationInfo currentLocation);

    protected abstract SearchSource<PI, ?> getPlacesSource();

    protected boolean hasLocation() {
        return cachedLocation.isKnown();
    }

    protected View inflateView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(layoutResId, container, false);
    }

    protected boolean isEmpty() {
        return cachedPlaces.isEmpty();
    }

    protected ListView listView(final View view) {
        // The cast assumes the view with listViewResId is a ListView.
        return (ListView) view.findViewById(listViewResId);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        container = (Container) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments carry the map area that onCreatePlacesLoader reads; the location loader
        // needs no arguments, so it gets an empty bundle.
        getLoaderManager().initLoader(PLACES_LOADER, getArguments(), placesLoaderCallbacks);
        getLoaderManager().initLoader(LOCATION_LOADER, new Bundle(), locationLoaderCallbacks);
    }

    protected Loader<Location> onCreateLocationLoader(final int id, final Bundle  args) {
        return new GMSLocationLoader(getContext());
    }

    protected Loader<SearchResult<PI>> onCreatePlacesLoader(final int id, final Bundle args) {
        // mapArea returns null when the arguments hold no area. The filter is captured here, so a
        // new one only takes effect after updateFilter restarts the loader.
        return new AsyncPlacesListLoader<>(getContext(), getPlacesSource(), AsyncPlacesListLoader.mapArea(args), filter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Stored before prepareView, because prepareListView builds the first adapter with this
        // inflater.
        activeInflater = inflater;
        final View view = inflateView(inflater, container);
        prepareView(view);
        // Stays busy until the first places result reaches onPlacesUpdated.
        updateBusy(view, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that places or location updates arriving without a view skip updateAdapter.
        activeInflater = null;
        super.onDestroyView();
    }

    public void onLocationChanged(final Location newLocation) {
        final ReferenceLocation referenceLocation = new ReferenceLocation(newLocation);
        if (closeToLastLocation(referenceLocation)) {
            return;
        }
        // Later distance checks are measured from this last accepted point, not from every fix.
        cachedLocation = referenceLocation;
        updateAdapter();
    }

    protected void onLocationError(final Exception lastError) {
        container.onLocationError(lastError);
    }

    protected void onPlaceSelected(final View v, final long id) {
        // Adapter ids are long, and the container takes an int.
        container.onPlaceSelected(v, (int) id);
    }

    public void onPlacesUpdateError() {
        Toast.makeText(getActivity(), R.string.pl_error_on_load, Toast.LENGTH_LONG).show();
    }

    public void onPlacesUpdated(final List<? extends PI> places, final Collection<? extends Cluster> groups) {
        // Equal lists skip the adapter rebuild, for example when an update broadcast reloads the
        // same results; the busy indicator is cleared either way.
        if (!cachedPlaces.equals(places)) {
            cachedPlaces = places;
            updateAdapter();
        }
        final View view = getView();
        if (view != null) {
            updateBusy(view, false);
        }
    }

    protected void prepareListView(final ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
                // Rows with an id of 0 or less are not passed on as place selections.
                if (id <= 0) {
                    return;
                }
                onPlaceSelected(view, id);
            }
        });
        // The first adapter shows the cached places unsorted with an unknown location;
        // updateAdapter replaces it once a location or new places arrive.
        listView.setAdapter(createAdapter(activeInflater, cachedPlaces, LocationInfo.UNKNOWN));

    }

    protected void prepareView(final View view) {
        prepareListView(listView(view));
    }

    protected void updateAdapter() {
        if (activeInflater == null) {
            return;
        }
        // Sorts a copy, so cachedPlaces keeps the loader's list unchanged and the equals check in
        // onPlacesUpdated still compares against the loader's order.
        final ArrayList<PI> items = new ArrayList<>(cachedPlaces);
        Collections.sort(items, comparator());
        // getView() is non-null here, because activeInflater is only set while a view exists.
        listView(getView()).setAdapter(createAdapter(activeInflater, items, cachedLocation));
    }

    protected abstract void updateBusy(View v, boolean isBusy);

    protected void updateFilter(final Filter<? super PI> filter) {
        // A null filter replacing null, or a filter equal to the current one, returns early. Any
        // other change stores the filter and restarts the places loader so that a new loader is
        // built with it.
        if (filter == null) {
            if (this.filter == null) {
                return;
            }
        } else if (filter.equals(this.filter)) {
            return;
        }
        this.filter = filter;
        getLoaderManager().restartLoader(PLACES_LOADER, getArguments(), placesLoaderCallbacks);
    }
}
