/*
 * List fragment with a fixed layout and list view. It takes the place source from the application,
 * which must implement SearchProvider. Its options menu shows a map item only when Google Play
 * services are available, and selecting that item asks the host to switch to the map. The host
 * must implement this Container, which extends the base one.
 */
package com.elneto.places.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.elneto.places.R;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.search.SearchProvider;
import com.elneto.places.search.SearchSource;

public abstract class BasePlacesListFragment<PI extends Clusterable> extends AbstractPlacesListFragment<PI> {

    public interface Container extends AbstractPlacesListFragment.Container {

        void onMapSelected();
    }

    /**
     * Kept separately from the base class's private container; both refer to the same host.
     */
    private Container container;

    public BasePlacesListFragment() {
        super(R.layout.pl_places_list, R.id.PLListView);
    }

    protected SearchProvider<PI, ?> app() {
        return (SearchProvider<PI, ?>) getActivity().getApplication();
    }

    @Override
    protected SearchSource<PI, ?> getPlacesSource() {
        return app().getSource();
    }

    protected boolean isMapSupported() {
        return LocationUtils.isGoogleApiAvailable(getActivity());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Runs after the base cast, so the host must implement this extended interface as well.
        container = (Container) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.pl_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.PLMapMenuItem) {
            container.onMapSelected();
            // Returning true marks the map item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        final MenuItem mapItem = menu.findItem(R.id.PLMapMenuItem);
        if (mapItem != null) {
            // Recomputed each time the menu is prepared; the icon's opacity follows whether the
            // item is enabled.
            mapItem.setVisible(isMapSupported());
            FragmentUtils.setMenuItemOpacity(getActivity(), mapItem);
        }
    }

    @Override
    protected void updateBusy(final View view, final boolean isBusy) {
        // The layout must contain a view with the PLListProgress id.
        view.findViewById(R.id.PLListProgress).setVisibility(isBusy ? View.VISIBLE : View.GONE);
    }
}
