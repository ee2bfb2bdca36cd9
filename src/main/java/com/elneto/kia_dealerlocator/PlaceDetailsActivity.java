/*
 * Shows one dealer's details in a LocationDetailsFragment and answers its callbacks. The place id
 * comes from the launching intent. A missing dealer logs a warning, shows a toast and closes the
 * screen; an appointment request is routed by the dealer's country, and a map request opens the
 * map centred on the dealer's coordinates.
 */
package com.elneto.kia_dealerlocator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.kia_dealerlocator.view.DialogHelper;
import com.crashlytics.android.Crashlytics;

public class PlaceDetailsActivity extends FragmentActivity implements LocationDetailsFragment.DetailsListener {
    private void openWebsite(DealerInfo place) {
        // Opens the booking URL in whatever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(place.getServiceBookingUrl()));
        startActivity(intent);
    }

    @Override
    public void onDetailsNotFound() {
        Crashlytics.log(Log.WARN, "PlaceDetailsActivity", "onDetailsNotFound in PlaceDetailsActivity");
        Toast.makeText(this, R.string.pl_error_location_not_found, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onAppointmentRequested(DealerInfo place) {
        Country country = Country.fromCode(place.getCountry());

        // INTERNAL opens the in-app appointment form for this place id, WEBSITE opens the booking
        // page, and any other type shows an error dialog.
        switch (country.getAssistanceType()) {
            case INTERNAL:
                Intent intent = new Intent(this, AppointmentActivity.class);
                intent.putExtra("com.elneto.places.place_id", place.getPlaceId());
                startActivity(intent);
                break;

            case WEBSITE:
                openWebsite(place);
                break;

            default:
                DialogHelper.showErrorDialog(getSupportFragmentManager(),
                        R.string.appointment_unsupported_title, R.string.appointment_unsupported_message);
                break;
        }
    }

    @Override
    public void onMapRequested(DealerInfo place) {
        Intent intent = new Intent(this, PlacesMapHolderActivity.class);
        // Passes the dealer's latitude and longitude as extras.
        PlacesMapHolderActivity.putPlaceExtras(intent, place);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 when the extra is missing; the fragment is given the value as it is.
        int placeId = getIntent().getIntExtra("com.elneto.places.place_id", -1);
        setContentView(R.layout.main);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.MainContainer, LocationDetailsFragment.newInstance(placeId));
        transaction.commit();
    }
}
