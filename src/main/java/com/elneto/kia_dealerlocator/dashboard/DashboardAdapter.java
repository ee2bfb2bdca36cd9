/*
 * Supplies a grid with one image view per dashboard icon, each showing the icon's drawable over
 * its color as background. The icons are copied into a list once and sorted with the icon
 * comparator, so grid positions follow that sorted order rather than the order passed in.
 */
package com.elneto.kia_dealerlocator.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elneto.kia_dealerlocator.dashboard2.DashboardIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DashboardAdapter extends BaseAdapter {
    private final ArrayList<DashboardIcon> items;
    private final Context context;

    public DashboardAdapter(Context contextIn, DashboardIcon[] vals) {
        context = contextIn;
        // The copy keeps the sort below from reordering the caller's array, which a plain
        // Arrays.asList view would write through to.
        items = new ArrayList<>(Arrays.asList(vals));
        Collections.sort(items, new DashboardIcon.IconColorComparator());
    }

    public DashboardIcon itemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Each enum constant has a distinct ordinal, so ids stay unique and do not depend on
        // position after sorting.
        return itemAt(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon;
        // A recycled view keeps the layout params and scale type set here, so only its color and
        // image are reset below.
        if (convertView == null) {
            icon = new ImageView(context);
            icon.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            icon.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            icon = (ImageView)convertView;
        }

        DashboardIcon item = itemAt(position);
        icon.setBackgroundColor(item.getColorValue());
        icon.setImageResource(item.getIconRes());
        return icon;
    }
}
