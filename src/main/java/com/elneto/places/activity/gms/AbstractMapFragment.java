/*
 * Forwards fragment lifecycle events to a MapConnector supplied by the subclass. It also stores
 * the camera position in the activity's private preferences, both when instance state is saved and
 * before the view is destroyed. onPause and onResume expect a connector to exist, while the other
 * forwarding methods check it for null first.
 */
package com.elneto.places.activity.gms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elneto.places.markers.MapConnector;

public abstract class AbstractMapFragment extends Fragment {
    @Override
    public void onDestroyView() {
        // Save state before the map is destroyed
        saveStateInternal();
        if (mapConnector() != null) {
            mapConnector().onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        if (mapConnector() != null) {
            mapConnector().onLowMemory();
        }
        super.onLowMemory();
    }

    protected SharedPreferences getPreferences() {
        // The preferences belong to the hosting activity, so this needs the fragment to be
        // attached.
        return getActivity().getPreferences(Activity.MODE_PRIVATE);
    }

    protected abstract MapConnector mapConnector();

    @Override
    public void onPause() {
        mapConnector().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super runs first on resume and last on pause, so the map is resumed after the fragment
        // and paused before it.
        mapConnector().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle args) {
        saveStateInternal();
        if (mapConnector() != null) {
            mapConnector().onSaveInstanceState(args);
        }
        super.onSaveInstanceState(args);
    }

    protected void saveStateInternal() {
        if (mapConnector() != null) {
            mapConnector().saveCameraPosition(getPreferences());
        }
    }

}
