/*
 * Checks the app's start in a British locale: the launcher target, which menu entries show for a
 * given country and phone, which services start, the two-pane sales map on a large screen, and the
 * location permission flow. shownEntries() reads the labels of visible menu buttons in the order
 * of the menu's id array. startedServices() drains the application's queue of started services, so
 * a second call sees only later starts.
 */
package com.elneto.kia_dealerlocator;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.elneto.kia_dealerlocator.gcm.RegistrationIntentService;
import com.elneto.places.update.RemoteUpdateService;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "en-rGB")
public class StartTest extends AppTest {
    private static List<String> shownEntries(MainActivity main) {
        List<String> labels = new ArrayList<>();
        // Hidden buttons are skipped, so the list holds exactly what the user sees, in menu order.
        for (int id : MainMenuFragment.MENU_BUTTON_IDS) {
            Button button = main.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                labels.add(button.getText().toString());
            }
        }
        return labels;
    }

    private List<String> startedServices() {
        List<String> services = new ArrayList<>();
        // Each getNextStartedService() removes the intent it returns, and the loop stops at null
        // once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(intent.getComponent().getClassName());
        }
        return services;
    }

    @Test
    public void theLauncherOpensTheMenuAndStartsSyncAndRegistration() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = launch();

        assertEquals(List.of("Sales", "Service", "Dashboard lights", "Roadside assistance", "Emergency call",
                "My dealer", "Service appointment", "Find my car", "News", "Website", "Privacy policy"), shownEntries(main));
        // Sync starts before registration, and that order is part of the check.
        assertEquals(List.of(RemoteUpdateService.class.getName(), RegistrationIntentService.class.getName()), startedServices());
        // The absence of a details container means the normal-size layout is single-pane.
        assertNull(main.findViewById(R.id.DetailsContainer));
    }

    @Test
    public void theMenuHidesWhatTheCountryOrThePhoneCannotDo() {
        // A phone type of none means the phone cannot place calls, which is what hides the
        // emergency entry.
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // The stored country code is set before each launch, because the menu is built for the
        // country at start.
        app.getAppPreferences().setCountryCode("DK");
        List<String> denmark = shownEntries(launch());
        app.getAppPreferences().setCountryCode("DE");
        List<String> germany = shownEntries(launch());

        // Denmark has no assistance phone, Germany no appointments, and the phone cannot call
        assertFalse(denmark.contains("Roadside assistance"));
        assertTrue(denmark.contains("Service appointment"));
        assertTrue(germany.contains("Roadside assistance"));
        assertFalse(germany.contains("Service appointment"));
        assertFalse(germany.contains("Emergency call"));
    }

    @Test
    @Config(qualifiers = "+large")
    public void onALargeScreenTheSalesMapOpensBesideTheMenuAndAsksForTheLocation() {
        // sync() fills in the dealer data first, so the map has a dealer to tap.
        sync();
        MainActivity main = launch();

        assertTrue(main.isMenuActive());
        assertTrue(main.findViewById(R.id.SalesButton).isSelected());
        DealerMapFragment map = (DealerMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.DetailsContainer);
        // On the large layout, the map asks for the fine location permission as soon as it opens
        // beside the menu.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        settle(map);
        MapView mapView = map.getView().findViewById(R.id.MapView);
        // the default camera, at zoom 4, is too far out to tap one dealer
        map(mapView).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(51.5033, -0.1195), 10));
        settle(map);
        // Tapping the dealer's coordinates replaces the map in the details container with its
        // details, which settle() waits for.
        tap(mapView, new LatLng(51.5033, -0.1195));
        settle(main.getSupportFragmentManager().findFragmentById(R.id.DetailsContainer));
        assertEquals("Thames Cars", text(main, R.id.DealerNameText));
    }

    @Test
    public void aRationaleComesFirstAndAGrantReachesTheLocationLoader() {
        MainActivity main = launch();
        // With a rationale due, the screen shows the explanation dialog and does not request the
        // permission until the dialog is answered.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        main.findViewById(R.id.LocateCarButton).performClick();
        LocateCarActivity locateCar = next(main, LocateCarActivity.class);
        idle();
        assertEquals("Your location is used to find the dealers and your car near you.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(locateCar).getLastRequestedPermission());

        // The permission is requested only after the dialog's neutral button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(locateCar).getLastRequestedPermission().requestedPermissions[0]);
        locateThePhone(51.5, -0.12);
        // Grant result 0 is PERMISSION_GRANTED, which lets the screen load the phone location set
        // just before.
        locateCar.onRequestPermissionsResult(shadowOf(locateCar).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        idle();
        // Any text other than the unknown-location string shows that the location reached the
        // screen.
        assertFalse(text(locateCar, R.id.DistanceText)
                .equals(locateCar.getString(R.string.locatecar_unknown_location)));

        // a result for a permission that the activity never registered, as a hosted fragment's
        locateCar.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertFalse(locateCar.isFinishing());
    }
}
