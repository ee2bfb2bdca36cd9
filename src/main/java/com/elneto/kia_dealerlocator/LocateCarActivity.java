/*
 * Standalone car-locating screen. It sets the permission dialog title and registers fine location
 * as an optional permission, then shows the locate-car fragment in the main container. A
 * permission request from the fragment goes back to the base activity's user-action check.
 */
package com.elneto.kia_dealerlocator;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elneto.places.activity.gms.AbstractGMSLocationActivity;

public class LocateCarActivity extends AbstractGMSLocationActivity implements LocateCarFragment.Callbacks {

    @Override
    public void requestPermission() {
        // Reached through LocateCarFragment.Callbacks. It asks for the same permission that
        // onCreate registered as optional.
        checkPermissionsForUserAction("android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPermissionDialogTitle(R.string.dlg_permission_title);
        addOptionalPermission("android.permission.ACCESS_FINE_LOCATION", R.string.dlg_permission_location_message);
        setContentView(R.layout.main);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.MainContainer, new LocateCarFragment());
        transaction.commit();
    }
}
