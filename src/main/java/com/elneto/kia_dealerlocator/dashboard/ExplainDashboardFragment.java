/*
 * Shows dashboard icons in a grid, with a spinner above it that narrows the grid to one car model.
 * Choosing a spinner entry rebuilds the grid adapter with that model's icons, and a tap on a cell
 * is passed to the host activity. The chosen model is read from app preferences when the view is
 * built and written back on each pause, so the filter persists between visits.
 */
package com.elneto.kia_dealerlocator.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elneto.kia_dealerlocator.DealerLocatorHost;
import com.elneto.kia_dealerlocator.R;
import com.elneto.kia_dealerlocator.dashboard2.CarModel;
import com.elneto.kia_dealerlocator.dashboard2.DashboardIcon;
import com.elneto.kia_dealerlocator.view.TextArrayAdapter;

public class ExplainDashboardFragment extends Fragment {
    public interface OnIconClickListener {
        void onIconClick(DashboardIcon icon);
    }

    /**
     * Assigned in onAttach from the host and called for every grid tap.
     */
    protected OnIconClickListener listener;

    protected DealerLocatorHost getDealerApp() {
        return (DealerLocatorHost) getActivity().getApplication();
    }

    /**
     * Reads the spinner from the current view, so it needs the view to exist; the position goes to
     * CarModel.fromId unchanged.
     */
    protected CarModel getSelectedModel() {
        Spinner spinner = (Spinner)getView().findViewById(R.id.CarModelSpinner);
        return CarModel.fromId(spinner.getSelectedItemPosition());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnIconClickListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = (OnIconClickListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.explain_dashboard, container, false);

        TextView disclaimer = (TextView)rootView.findViewById(R.id.DashboardDisclaimer);
        // An empty disclaimer text from the layout hides the view entirely, so it takes no space.
        disclaimer.setVisibility(disclaimer.getText().length() == 0 ? View.GONE : View.VISIBLE);

        final GridView grid = (GridView)rootView.findViewById(R.id.DashboardIcons);
        // Starts with all icons; the spinner selection set below later fires onItemSelected, which
        // replaces this adapter.
        grid.setAdapter(new DashboardAdapter(getActivity(), DashboardIcon.values()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem reads the adapter's sorted list, so the position maps to the icon
                // actually shown, not to enum order.
                DashboardIcon icon = (DashboardIcon)adapterView.getAdapter().getItem(i);
                listener.onIconClick(icon);
            }
        });

        Spinner spinner = (Spinner)rootView.findViewById(R.id.CarModelSpinner);
        // The all-models label is passed in alongside the model labels, which matches the
        // one-position offset used below.
        int[] modelFilterIds = CarModel.getModelIds(R.string.model_all);
        spinner.setAdapter(TextArrayAdapter.fromResources(getActivity(), modelFilterIds));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw spinner position is used here, with the same indexing as
                // getSelectedModel.
                DashboardIcon[] icons = CarModel.getIconsById(i);
                grid.setAdapter(new DashboardAdapter(getActivity(), icons));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                DashboardAdapter adapter = new DashboardAdapter(getActivity(), DashboardIcon.values());
                grid.setAdapter(adapter);
            }
        });

        // Position 0 is the "all models" entry, so model positions are shifted by one
        CarModel selectedModel = getDealerApp().getAppPreferences().getCarModel();
        // Example: a stored model with ordinal 2 selects position 3, and no stored model selects
        // position 0.
        spinner.setSelection(selectedModel != null ? selectedModel.ordinal() + 1 : 0);

        return rootView;
    }

    @Override
    public void onPause() {
        // Saving on every pause keeps the choice even if the screen is left and not resumed.
        getDealerApp().getAppPreferences().setCarModel(getSelectedModel());
        super.onPause();
    }
}
