/*
 * Background loader for one place's details. It fetches the item by id from the search source and
 * caches the result. While started, it reloads whenever a local broadcast with the source's update
 * action arrives. A start with a cached result delivers it at once; otherwise a load is forced.
 */
package com.elneto.places.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elneto.places.search.SearchSource;

public class AsyncPlaceLoader<PD> extends AsyncTaskLoader<PD> {

    private static final String LOG_TAG = "AsyncPlaceLoader";
    /**
     * Holds the last successful result. dataIsReady marks it valid, and a failed load leaves the
     * flag false.
     */
    private PD data;
    private boolean dataIsReady;
    private final int placeId;
    private final SearchSource<?, PD> source;
    private final BroadcastReceiver updateReceiver;


    public AsyncPlaceLoader(final Context context, final SearchSource<?, PD> source, final int placeId) {
        super(context);
        this.source = source;
        this.placeId = placeId;

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent data) {
                // onContentChanged forces a reload. The receiver is registered only while started.
                onContentChanged();
            }
        };
    }

    @Override
    public PD loadInBackground() {
        try {
            data = source.getItem(placeId);
            dataIsReady = true;
            return data;
        } catch (Exception e) {
            Log.e(LOG_TAG, "error loading " + placeId, e);
            return null;
        }
    }

    @Override
    protected void onForceLoad() {
        // Clears the flag before the load starts, so the load can set it again, and a start during
        // a forced load does not redeliver stale data.
        dataIsReady = false;
        super.onForceLoad();
    }

    @Override
    protected void onReset() {
        // Reset also unregisters the receiver, so no update broadcast reaches a reset loader.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Registered on each start, as onStopLoading unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver,
                new IntentFilter("com.elneto.places.model.PlacesSource.update"));
        // Only a result from a completed load since the last forced load is redelivered; anything
        // else triggers a background fetch.
        if (dataIsReady) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        }
    }


}
