/*
 * Shows the dealer list and opens the details screen for the place the user selects.
 */
package com.elneto.kia_dealerlocator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elneto.places.activity.AbstractPlacesListFragment;
import com.elneto.places.activity.gms.AbstractGMSLocationActivity;

public class PlacesListActivity extends AbstractGMSLocationActivity implements AbstractPlacesListFragment.Container {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // After recreation the fragment manager restores the list fragment, so a second one is not
        // added.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.MainContainer, new DealerListFragment());
        transaction.commit();
    }

    @Override
    public void onPlaceSelected(View view, int placeId) {
        Analytics.getInstance(this).sendEvent("places", "show", "detail");

        Intent intent = new Intent(this, PlaceDetailsActivity.class);
        // PlaceDetailsActivity reads the id under this key.
        intent.putExtra("com.elneto.places.place_id", placeId);
        startActivity(intent);
    }
}
