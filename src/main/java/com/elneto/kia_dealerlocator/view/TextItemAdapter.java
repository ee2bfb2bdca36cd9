/*
 * Base adapter that shows each item as a single TextView, using the platform's simple spinner
 * layouts for the closed and the dropdown rows. Subclasses supply only the count and the text for
 * each index, and the index doubles as the item id.
 */
package com.elneto.kia_dealerlocator.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class TextItemAdapter extends BaseAdapter {
    final LayoutInflater inflater;

    public TextItemAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reuses the recycled view when it is a TextView and otherwise inflates the resource into
     * parent without attaching it. The resource's root must be a TextView or the cast fails.
     */
    protected View createView(int index, View view, ViewGroup parent, int resource) {
        TextView text = view instanceof TextView ? (TextView) view : (TextView) inflater.inflate(resource, parent, false);
        text.setText(getText(index));
        return text;
    }

    public abstract CharSequence getText(int index);

    @Override
    public View getDropDownView(int index, View view, ViewGroup parent) {
        return createView(index, view, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public Object getItem(int index) {
        return getText(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are positions, so they change if the items are reordered.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        return createView(index, view, parent, android.R.layout.simple_spinner_item);
    }
}
