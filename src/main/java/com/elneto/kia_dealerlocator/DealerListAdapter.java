/*
 * Binds dealer summaries to list rows that show name, city, offered services and distance from the
 * current location. getView reuses or inflates a row, applies fonts, then fills each field, and
 * hides the distance group when no distance is known.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.places.activity.BasePlacesListAdapter;
import com.elneto.places.cluster.LocationInfo;
import com.elneto.places.ui.TextViews;
import com.elneto.places.views.FontUtils;

import java.util.List;
import java.util.Locale;

class DealerListAdapter extends BasePlacesListAdapter<DealerSummary> {
    private final LayoutInflater inflater;
    private final LocationInfo distanceProvider;
    private final Context context;

    public DealerListAdapter(LayoutInflater inflater, List<? extends DealerSummary> places, LocationInfo distanceProvider) {
        super(places);
        this.inflater = inflater;
        this.distanceProvider = distanceProvider;
        this.context = inflater.getContext();
    }

    /**
     * Joins the localized labels: sales plus service gives "<sales>, <service>", either one alone
     * gives just that label, and neither gives an empty string.
     */
    private String getServicesText(DealerSummary place) {
        if (place.isSales()) {
            String text = context.getString(R.string.list_sales);
            if (place.isService()) {
                text = text + ", " + context.getString(R.string.list_service);
            }
            return text;
        } else if (place.isService()) {
            return context.getString(R.string.list_service);
        }
        return "";
    }

    private void bindDistance(View view, DealerSummary location) {
        View distanceGroup = view.findViewById(R.id.RowDistanceGroup);
        // A null distance hides the whole distance group; otherwise Distance.formatDistance splits
        // the value into number and unit text for the default locale, each written into its own
        // view.
        Integer distanceTo = distanceProvider.distanceTo(location);
        if (distanceTo == null) {
            distanceGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            Distance distance = Distance.formatDistance(Locale.getDefault(), distanceTo);
            TextViews.setTextOrHideById(distance.getValue(), view, R.id.RowDistance);
            TextViews.setTextOrHideById(distance.getUnit(), view, R.id.RowDistanceUnit);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view without a RowName child is not a row of this layout, so a fresh row is
        // inflated instead of reusing it.
        if (view == null || view.findViewById(R.id.RowName) == null) {
            view = inflater.inflate(R.layout.location_list_item, parent, false);
        }
        // Fonts are applied on every bind, so reused and newly inflated rows look the same.
        FontUtils.setFontFromResource(R.string.font_bold, view, new int[]{R.id.RowName, R.id.RowDistance, R.id.RowDistanceUnit});
        FontUtils.setFontFromResource(R.string.font_normal, view, new int[]{R.id.RowCity, R.id.RowServices});
        DealerSummary location = getItem(position);
        TextViews.setTextOrHideById(location.getName(), view, R.id.RowName);
        TextViews.setTextOrHideById(location.getCity(), view, R.id.RowCity);
        TextViews.setTextOrHideById(getServicesText(location), view, R.id.RowServices);
        bindDistance(view, location);
        return view;
    }
}
