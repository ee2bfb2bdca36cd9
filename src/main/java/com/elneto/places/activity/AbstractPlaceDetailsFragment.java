/*
 * Base fragment for one place's details. In onCreate it starts a single loader with the fragment
 * arguments. The loader fetches the item for placeId() from the application's search source off
 * the main thread, and each finished load is passed to showDetails with the current view. The
 * application object must implement SearchProvider, because app() casts it.
 */
package com.elneto.places.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elneto.places.intent.IntentHelper;
import com.elneto.places.search.SearchProvider;

import java.util.NoSuchElementException;

public abstract class AbstractPlaceDetailsFragment<PD> extends Fragment implements LoaderManager.LoaderCallbacks<PD> {
    protected static final int PLACE_LOADER = 1;

    protected SearchProvider<?, PD> app() {
        return (SearchProvider<?, PD>) getActivity().getApplication();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses a loader already registered under this id, so onCreateLoader runs only
        // when none exists yet.
        getLoaderManager().initLoader(PLACE_LOADER, getArguments(), this);
    }

    @Override
    public Loader<PD> onCreateLoader(final int id, final Bundle args) {
        if (id != PLACE_LOADER) {
            // Only PLACE_LOADER is ever registered by this fragment, so any other id is rejected.
            throw new NoSuchElementException("Loader with id " + id + " unknown");
        }
        return new AsyncPlaceLoader<>(getActivity(), app().getSource(), placeId());
    }

    @Override
    public void onLoadFinished(final Loader<PD> loader, final PD data) {
        // data is null when the load threw, because AsyncPlaceLoader returns null on failure, so
        // showDetails must accept null.
        showDetails(data, getView());
    }

    @Override
    public void onLoaderReset(final Loader<PD> loader) {
    }

    protected abstract int placeId();

    protected boolean resolves(final Intent intent) {
        return IntentHelper.canResolve(getActivity(), intent);
    }

    @SuppressWarnings("unchecked")
    public PD restoreDetails(final Bundle savedInstanceState) {
        // Restores nothing by default and pairs with saveDetails, which also stores nothing unless
        // a subclass overrides both.
        return null;
    }

    protected void saveDetails(final PD data, final Bundle bundle) {
    }

    protected abstract void showDetails(PD details, View view);
}
