/*
 * Supplies marker icons, z-indexes and cluster badges from item metrics. Single-item icons come
 * from drawable resources and are kept in a small LRU cache keyed by resource id. Cluster icons
 * are drawn fresh each call as a count badge in the group colour, and an item's weight becomes its
 * z-index.
 */
package com.elneto.places.markers;

import android.content.Context;
import android.graphics.Bitmap;

import com.elneto.places.cluster.Cluster;
import com.elneto.places.ui.CountBadgeDrawable;
import com.elneto.places.ui.ItemMetrics;
import com.elneto.places.ui.MarkerBitmaps;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class MarkerIconFactory<T> implements MarkerProvider<T> {

    private final android.support.v4.util.LruCache<Integer, BitmapDescriptor> iconCache;
    private final ItemMetrics<? super T> dataSource;
    private final float scale;

    public MarkerIconFactory(final ItemMetrics<? super T> dataSource,
                             final Context context) {
        // Holds at most four descriptors; asking for a fifth distinct resource evicts the least
        // recently used one, which is rebuilt from its resource the next time it is needed.
        this.iconCache = new android.support.v4.util.LruCache<>(4);
        this.dataSource = dataSource;
        scale = MarkerBitmaps.getDensityScale(context);
    }

    @Override
    public BitmapDescriptor getGroupIcon(final Cluster cluster) {
        final int featuredColor = dataSource.getGroupColor();
        // The density scale was read once at construction, so badges keep that scale even if the
        // display density later changes.
        final Bitmap bitmap = MarkerBitmaps.createBitmap(new CountBadgeDrawable(
                cluster.getCount(), featuredColor, scale));
        // Release the resources when we are done with the bitmap.
        try {
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        finally {
            // Being in finally, the recycle also runs when fromBitmap throws, so the bitmap is
            // released on both paths.
            bitmap.recycle();
        }
    }

    @Override
    public BitmapDescriptor getIcon(final T item) {
        // The drawable resource id also serves as the cache key, so items with the same icon share
        // one descriptor while it stays cached.
        final int iconRes = dataSource.getIconRes(item);
        BitmapDescriptor icon = iconCache.get(iconRes);
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromResource(iconRes);
            iconCache.put(iconRes, icon);
        }
        return icon;
    }

    @Override
    public float getZIndex(final T marker) {
        // Weight is used unchanged, so heavier items draw above lighter ones when markers overlap.
        return dataSource.getWeight(marker);
    }
}
