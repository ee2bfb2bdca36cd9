/*
 * Shows the dealer search results as a list, backed by the application's dealer store and narrowed
 * by the application's dealer filter. The base fragment does the loading; this class supplies the
 * adapter, the source and an unselectable spacer row at the top of the list.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.places.activity.AbstractPlacesListFragment;
import com.elneto.places.cluster.LocationInfo;
import com.elneto.places.search.SearchSource;
import com.elneto.places.ui.MarkerBitmaps;

import java.util.List;

public class DealerListFragment extends AbstractPlacesListFragment<DealerSummary> {

    public DealerListFragment() {
        super(R.layout.location_list, R.id.LocationList);
    }

    protected KiaDealersApplication getKiaApplication() {
        return (KiaDealersApplication) getActivity().getApplication();
    }

    @Override
    protected ListAdapter createAdapter(
            LayoutInflater inflater, List<? extends DealerSummary> places, LocationInfo distanceProvider) {
        return new DealerListAdapter(inflater, places, distanceProvider);
    }

    @Override
    protected void updateBusy(View view, boolean busy) {
        // nothing
    }

    @Override
    protected SearchSource<DealerSummary, ?> getPlacesSource() {
        return getKiaApplication().getDealerStore();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = super.inflateView(inflater, container);
        ListView listView = (ListView) view.findViewById(R.id.LocationList);
        Context context = inflater.getContext();
        View spacerView = new View(context);
        // The spacer is 84 density-independent pixels scaled to the screen, for example 168 px at
        // a density scale of 2.
        int height = Math.round(84 * MarkerBitmaps.getDensityScale(context));
        spacerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        // Passing false makes the header unselectable; a header also shifts ListView positions by
        // one relative to adapter positions.
        listView.addHeaderView(spacerView, null, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The filter is applied on attach, the point at which getActivity and so the application
        // become available.
        updateFilter(getKiaApplication().getDealerFilter());
    }
}
