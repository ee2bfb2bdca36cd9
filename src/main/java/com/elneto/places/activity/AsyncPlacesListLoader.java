/*
 * Background loader for place searches within a map area and filter, plus helpers that store an
 * area in an Intent or Bundle and read it back. The area is a nested bundle under
 * PlaceParamKeys.AREA. Like the details loader, it caches its last result, redelivers it on
 * restart, and reloads on the source's update broadcast while started.
 */
package com.elneto.places.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.Clusterable;
import com.elneto.places.search.Filter;
import com.elneto.places.search.SearchResult;
import com.elneto.places.search.SearchSource;

public class AsyncPlacesListLoader<PI extends Clusterable> extends AsyncTaskLoader<SearchResult<PI>> {

    private static final String LOG_TAG = "AsyncPlaceLoader";
    /**
     * Null when the arguments carry no area; it is passed unchanged to source.search.
     */
    private final Bounds area;
    private SearchResult<PI> data;
    private boolean dataIsReady;
    /**
     * May be null, meaning the fragment set no filter.
     */
    private final Filter<? super PI> filter;
    private final SearchSource<PI, ?> source;
    private final BroadcastReceiver updateReceiver;

    public AsyncPlacesListLoader(final Context context, final SearchSource<PI, ?> source, final Bounds area,
            final Filter<? super PI> filter) {
        super(context);
        this.source = source;
        this.area = area;
        this.filter = filter;

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent data) {
                onContentChanged();
            }
        };
    }

    /**
     * Stores centre and spans rather than corners. mapArea rebuilds Bounds from the same four
     * keys, so the key names must match in both methods.
     */
    private static Bundle createBundle(final Bounds bounds) {
        final Bundle areaBundle = new Bundle();
        final Clusterable center = bounds.getCenter();
        areaBundle.putDouble("latCenter", center.getLat());
        areaBundle.putDouble("lngCenter", center.getLng());
        areaBundle.putDouble("latSpan", bounds.getHeight());
        areaBundle.putDouble("lngSpan", bounds.getWidth());
        return areaBundle;
    }

    /**
     * Returns null when the arguments or the nested area bundle are missing. A missing individual
     * key reads as 0.0, since Bundle.getDouble defaults to zero.
     */
    public static Bounds mapArea(final Bundle args) {
        if (args == null) {
            return null;
        }
        final Bundle areaBundle = args.getBundle(PlaceParamKeys.AREA);
        if (areaBundle == null) {
            return null;
        }
        final double latCenter = areaBundle.getDouble("latCenter");
        final double lngCenter = areaBundle.getDouble("lngCenter");
        final double latSpan = areaBundle.getDouble("latSpan");
        final double lngSpan = areaBundle.getDouble("lngSpan");
        // Argument order is centre latitude, centre longitude, latitude span, longitude span,
        // matching createBundle, where latSpan is the bounds height.
        return new Bounds(latCenter, lngCenter, latSpan, lngSpan);
    }

    public static void setMapArea(final Intent intent, final Bounds bounds) {
        // A null area leaves the intent unchanged, so mapArea later returns null for it.
        if (bounds != null) {
            intent.putExtra(PlaceParamKeys.AREA, createBundle(bounds));
        }
    }

    public static void setMapArea(final Bundle args, final Bounds bounds) {
        if (bounds != null) {
            args.putBundle(PlaceParamKeys.AREA, createBundle(bounds));
        }
    }

    @Override
    public SearchResult<PI> loadInBackground() {
        try {
            data = source.search(area, filter);
            dataIsReady = true;
            return data;
        } catch (Exception e) {
            Log.e(LOG_TAG, "error loading " + area + "/" + filter, e);
            // Returns an empty result instead of null, so the fragment's onLoadFinished can call
            // methods on it. dataIsReady stays false, so the next start reloads.
            return SearchResult.empty();
        }
    }

    @Override
    protected void onForceLoad() {
        // Clears the flag before the load starts, so the load can set it again, and a start during
        // a forced load does not deliver the previous result.
        dataIsReady = false;
        super.onForceLoad();
    }

    @Override
    protected void onReset() {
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
        // Redelivers the cached search only when no forced load has cleared the flag since it
        // completed.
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
