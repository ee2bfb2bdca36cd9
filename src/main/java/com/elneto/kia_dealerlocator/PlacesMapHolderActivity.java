/*
 * Hosts the dealer map, centred on coordinates from the intent when both are given, with a button
 * that opens the list. Map callbacks open a dealer's details, hide the header and the list button
 * while search is shown, and ask for fine location permission. onCreate registers that permission
 * as optional before it sets the layout.
 */
package com.elneto.kia_dealerlocator;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elneto.places.activity.gms.AbstractGMSLocationActivity;
import com.elneto.places.cluster.Clusterable;

public class PlacesMapHolderActivity extends AbstractGMSLocationActivity implements DealerMapFragment.DealerMapListener {
    /**
     * Writes the two extras that createMapFragment reads, so the keys on both sides must stay
     * in step.
     */
    public static void putPlaceExtras(Intent intent, Clusterable place) {
        intent.putExtra("com.elneto.places.latitude", place.getLat());
        intent.putExtra("com.elneto.places.longitude", place.getLng());
    }

    @Override
    public void onDealerSelected(int placeId) {
        Analytics.getInstance(this).sendEvent("places", "show", "detail");

        Intent intent = new Intent(this, PlaceDetailsActivity.class);
        // PlaceDetailsActivity reads the id under this key.
        intent.putExtra("com.elneto.places.place_id", placeId);
        startActivity(intent);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        // The header and the list button are hidden while search is visible and shown again after.
        findViewById(R.id.HeaderImage).setVisibility(visible ? View.GONE : View.VISIBLE);
        findViewById(R.id.ListButton).setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void requestPermission() {
        // Asks for fine location in response to a user action on the map.
        checkPermissionsForUserAction(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    DealerMapFragment createMapFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return new DealerMapFragment();
        }

        // Double.MAX_VALUE marks a missing extra.
        double latitude = intent.getDoubleExtra("com.elneto.places.latitude", Double.MAX_VALUE);
        double longitude = intent.getDoubleExtra("com.elneto.places.longitude", Double.MAX_VALUE);

        // If either coordinate is missing, the map opens without a start position.
        if(latitude == Double.MAX_VALUE || longitude == Double.MAX_VALUE) {
            return new DealerMapFragment();
        }

        return DealerMapFragment.newInstance(latitude, longitude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permission setup comes before the layout and the fragment.
        setPermissionDialogTitle(R.string.dlg_permission_title);
        addOptionalPermission(Manifest.permission.ACCESS_FINE_LOCATION, R.string.dlg_permission_location_message);

        setContentView(R.layout.main);

        View button = findViewById(R.id.ListButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance(PlacesMapHolderActivity.this).sendEvent("places", "show", "list");

                Intent intent = new Intent(PlacesMapHolderActivity.this, PlacesListActivity.class);
                startActivity(intent);
            }
        });
        button.setVisibility(View.VISIBLE);

        // After recreation the restored map fragment is kept and no new one is added.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.MainContainer, createMapFragment());
        transaction.commit();
    }
}
