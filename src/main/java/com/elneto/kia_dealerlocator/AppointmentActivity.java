/*
 * Shows the appointment form as a single fragment in the main container, built from the place id
 * in the launching intent. It passes the fragment's callbacks back: a chosen date goes into that
 * same fragment, and a missing dealer shows an error dialog and closes the screen.
 */
package com.elneto.kia_dealerlocator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.elneto.kia_dealerlocator.view.DialogHelper;

import java.util.Calendar;

public class AppointmentActivity extends FragmentActivity implements AppointmentFragment.AppointmentCallbacks {
    /**
     * Set in onCreate and cleared in onDestroy. onDateSelected checks it for null, so a date that
     * arrives after destruction is dropped.
     */
    AppointmentFragment appointmentFragment;
    @Override
    public void onDetailsNotFound() {
        DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.my_dealer_missing_title, R.string.my_dealer_missing_message);
        finish();
    }

    @Override
    public void onDateSelected(Calendar selectedDate, String formatted) {
        if(appointmentFragment != null) {
            appointmentFragment.setWorkDate(selectedDate);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Is -1 when the extra is absent. The value goes to the fragment unchecked.
        int placeId = getIntent().getIntExtra("com.elneto.places.place_id", -1);

        setContentView(R.layout.main);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        appointmentFragment = AppointmentFragment.newInstance(placeId);
        transaction.replace(R.id.MainContainer, appointmentFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        appointmentFragment = null;
        super.onDestroy();
    }
}
