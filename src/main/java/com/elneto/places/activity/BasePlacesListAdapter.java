/*
 * Adapter base over a caller-supplied list of search items. Each item's own id serves as the row
 * id, and the ids are declared stable.
 */
package com.elneto.places.activity;

import android.widget.BaseAdapter;

import com.elneto.places.search.SearchItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BasePlacesListAdapter<PI extends SearchItem> extends BaseAdapter {

    private final List<? extends PI> activePlaces;

    public BasePlacesListAdapter(final List<? extends PI> places) {
        // The list is kept as given, not copied, so sort reorders the caller's list in place.
        activePlaces = places;
    }

    @Override
    public int getCount() {
        return activePlaces.size();
    }

    @Override
    public PI getItem(final int position) {
        return activePlaces.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row id handed to item click listeners is the item's own id, not its position.
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void sort(final Comparator<? super PI> comparator) {
        Collections.sort(activePlaces, comparator);
        notifyDataSetChanged();
    }

}
