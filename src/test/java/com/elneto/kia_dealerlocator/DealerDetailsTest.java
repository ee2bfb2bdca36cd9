/*
 * Tests the dealer details screen after a sync, under nl-NL. It covers the fields and opening
 * hours shown, the intents that its rows start, and a toast for each row that no installed app can
 * handle. It also covers storing the dealer as preferred, when the appointment box shows, and what
 * happens for a missing dealer or when no dealer is preferred.
 */
package com.elneto.kia_dealerlocator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "nl-rNL")
public class DealerDetailsTest extends AppTest {
    /**
     * The dealer id goes in the place extra; settling the fragment in MainContainer lets its
     * loaders deliver before any text is read.
     */
    static PlaceDetailsActivity details(int dealerId) {
        Intent intent = new Intent().putExtra("com.elneto.places.place_id", dealerId);
        PlaceDetailsActivity activity = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup().get();
        settle(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer));
        return activity;
    }

    /**
     * Returns null when the click started nothing, because Robolectric's queue of started
     * activities is then empty.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailsShowTheDealerAndLeadToIt() {
        sync();
        PlaceDetailsActivity activity = details(1);

        assertEquals("Autobedrijf Centrum", text(activity, R.id.DealerNameText));
        assertEquals("Damrak 1, 1012 LG Amsterdam", text(activity, R.id.AddressText));
        assertEquals("Sales\nService", text(activity, R.id.ServicesText));
        assertEquals("8:30 – 18:00", text(activity, R.id.SalesMonday));
        assertEquals("9:00 – 17:00", text(activity, R.id.SalesSaturday));
        assertEquals("closed", text(activity, R.id.SalesSunday));
        assertEquals("8:00 – 17:00", text(activity, R.id.ServiceFriday));
        assertEquals("closed", text(activity, R.id.ServiceSaturday));
        assertEquals("E-mail: centrum@dealers.example", text(activity, R.id.EmailText));

        // The phone URI keeps the spaces of the stored number.
        assertEquals("tel:+31 20 555 0101", click(activity, R.id.PhoneText).getData().toString());
        assertEquals("mailto:centrum@dealers.example", click(activity, R.id.EmailText).getData().toString());
        assertEquals("https://centrum.dealers.example", click(activity, R.id.WebText).getData().toString());
        // Navigation goes to the dealer's latitude and longitude, the same point the map below
        // centres on.
        assertEquals("google.navigation:q=52.3745,4.898", click(activity, R.id.NavigationBox).getData().toString());

        activity.findViewById(R.id.AddressText).performClick();
        PlacesMapHolderActivity map = next(activity, PlacesMapHolderActivity.class);
        idle();
        GoogleMap googleMap = map(map.findViewById(R.id.MapView));
        assertEquals(52.3745, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(4.898, googleMap.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void withoutAnAppForARowAToastSaysSo() {
        sync();
        PlaceDetailsActivity activity = details(1);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no registered activity handles, and the screen answers with a toast instead of starting
        // anything.
        shadowOf(app).checkActivities(true);

        assertNull(click(activity, R.id.PhoneText));
        assertEquals("This device cannot make calls", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.WebText);
        assertEquals("No web browser is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsMyDealerIsStoredAndOffersAnAppointment() {
        sync();
        PlaceDetailsActivity activity = details(1);
        assertEquals("Set as my dealer", text(activity, R.id.PreferredText));
        // The appointment box stays hidden until this dealer is the preferred one.
        assertEquals(View.GONE, activity.findViewById(R.id.AppointmentBox).getVisibility());

        activity.findViewById(R.id.PreferredBox).performClick();

        assertEquals("This is my dealer", text(activity, R.id.PreferredText));
        assertEquals(1, app.getAppPreferences().getPreferredId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.AppointmentBox).getVisibility());
        // A newly built screen for dealer 1 reads the stored preference.
        assertEquals("This is my dealer", text(details(1), R.id.PreferredText));
    }

    @Test
    public void anAppointmentIsOfferedWhereTheCountryAndTheDealersDataAllowIt() throws Exception {
        String[] countries = {"NL", "GB", "DE"};
        // Rows follow the countries and columns the four dealers: an NL dealer needs an e-mail
        // address, a GB dealer needs a website, and a DE dealer never shows the box.
        boolean[][] expected = {{true, true, false, false}, {true, false, true, false}, {false, false, false, false}};
        for (int c = 0; c < countries.length; c++) {
            // with e-mail and website, e-mail only, website only, neither
            addDealers(countries[c], true, true, true, false, false, true, false, false);
            for (int i = 0; i < 4; i++) {
                // The eight flags give ids 100, 102, 104 and 106, so dealer i has id 100 + 2i and
                // each country's batch reuses them; the dealer is made preferred because the box
                // only shows for the preferred dealer.
                app.getAppPreferences().setPreferredId(100 + 2 * i);
                View box = details(100 + 2 * i).findViewById(R.id.AppointmentBox);
                assertEquals(countries[c] + " dealer " + i, expected[c][i], box.getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void aDealerThatIsNotThereIsReported() {
        sync();
        // No dealer 4 comes with the sync, so the screen shows a toast and finishes itself.
        PlaceDetailsActivity activity = details(4);

        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myDealerOpensTheStoredDealerOrSaysThereIsNone() {
        // No sync is needed here, because only the id in the started intent is checked.
        MainActivity main = launch();
        main.findViewById(R.id.MyDealerButton).performClick();
        idle();
        assertEquals("No dealer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        app.getAppPreferences().setPreferredId(3);
        main.findViewById(R.id.MyDealerButton).performClick();
        assertEquals(3, next(main, PlaceDetailsActivity.class).getIntent().getIntExtra("com.elneto.places.place_id", 0));
    }
}
