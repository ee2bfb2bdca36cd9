/*
 * Checks the large-screen layout in Dutch, where each screen fills the details container beside
 * the menu. beside() clicks a menu button when given one, or nothing when given 0, then waits for
 * whatever fragment holds the details container. The tests walk through the menu screens, follow
 * my dealer to its appointment form and its map position, report a missing dealer, and check that
 * screens brought back from the background show data from a later sync.
 */
package com.elneto.kia_dealerlocator;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardDetailFragment;
import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a large screen each screen opens beside the menu.
 */
@Config(qualifiers = "nl-rNL-large")
public class TwoPaneTest extends AppTest {
    private static Fragment beside(MainActivity main, int menuButton) {
        // 0 means no click, for screens opened by a list item, a form link or another view.
        if (menuButton != 0) {
            main.findViewById(menuButton).performClick();
        }
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.DetailsContainer);
        settle(shown);
        return shown;
    }

    @Test
    public void menuScreensOpenBesideTheMenu() {
        MainActivity main = launch();
        // The list button is visible at start and gone once the dashboard is beside the menu.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ListButton).getVisibility());
        main.findViewById(R.id.ListButton).performClick();
        assertTrue(beside(main, 0) instanceof DealerListFragment);

        assertTrue(beside(main, R.id.ExplainDashboardButton) instanceof ExplainDashboardFragment);
        assertEquals(View.GONE, main.findViewById(R.id.ListButton).getVisibility());
        // The first dashboard icon opens its explanation in the details container.
        main.<android.widget.GridView>findViewById(R.id.DashboardIcons).performItemClick(null, 0, 0);
        assertTrue(beside(main, 0) instanceof ExplainDashboardDetailFragment);
        assertTrue(beside(main, R.id.AssistanceButton) instanceof AssistanceFragment);
        assertTrue(beside(main, R.id.LocateCarButton) instanceof LocateCarFragment);
        assertTrue(beside(main, R.id.NewsButton) instanceof NewsFragment);
        // Service opens the same map fragment as sales, told apart only by which menu button is
        // selected.
        assertTrue(beside(main, R.id.ServiceButton) instanceof DealerMapFragment);
        assertTrue(main.findViewById(R.id.ServiceButton).isSelected());
        assertTrue(!main.findViewById(R.id.SalesButton).isSelected());
    }

    @Test
    public void myDealerLeadsToItsAppointmentFormAndItsPlaceOnTheMap() {
        sync();
        // Preferred id 1 and a user name are stored before launch, so my dealer and the form's
        // name field come from them.
        app.getAppPreferences().setPreferredId(1);
        app.getAppPreferences().setUserName("An");
        MainActivity main = launch();

        assertTrue(beside(main, R.id.MyDealerButton) instanceof LocationDetailsFragment);
        assertEquals("Autobedrijf Centrum", text(main, R.id.DealerNameText));
        main.findViewById(R.id.AppointmentBox).performClick();
        AppointmentFragment form = (AppointmentFragment) beside(main, 0);
        // The name arrives after the form opens, so the test waits for it.
        await(() -> text(main, R.id.MyNameEdit).equals("An"));
        main.findViewById(R.id.WorkDateButton).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("workDatePicker")).getDialog();
        // updateDate() alone does not deliver the date; onClick with the positive button passes it
        // to the form.
        picker.getDatePicker().updateDate(2031, Calendar.MARCH, 4);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2031, form.selectedDate.get(Calendar.YEAR));
        // The date is written in the Dutch long form because of the nl-NL locale.
        assertEquals("4 maart 2031", text(main, R.id.WorkDateText));

        // Tapping the address on my dealer's screen opens the map centred on that dealer, checked
        // to within 1e-9 degrees.
        beside(main, R.id.MyDealerButton).getView().findViewById(R.id.AddressText).performClick();
        DealerMapFragment map = (DealerMapFragment) beside(main, 0);
        CameraPosition camera = map(map.getView().<MapView>findViewById(R.id.MapView)).getCameraPosition();
        assertEquals(52.3745, camera.target.latitude, 1e-9);
        assertEquals(4.898, camera.target.longitude, 1e-9);
    }

    @Test
    public void aDealerThatIsNotThereIsReportedInADialog() {
        sync();
        // Id 4 matches no dealer from the sync, so my dealer reports this in a dialog instead of
        // showing details.
        app.getAppPreferences().setPreferredId(4);
        MainActivity main = launch();
        beside(main, R.id.MyDealerButton);
        idle();

        assertEquals("No dealer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    // the app reads the clock that the test moves
    @Config(instrumentedPackages = "com.elneto")
    public void screensBackFromTheBackgroundShowWhatTheNextSyncBrings() {
        // The server's head is 10 for the first sync and Long.MAX_VALUE before the second, and the
        // phone text of the opened dealer shows which of the two reached the screen.
        dealerServer.server.setHead(10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ListButton).performClick();
        ListView list = beside(main, 0).getView().findViewById(R.id.LocationList);

        // Each pause-to-resume round sends the activity to the background and back before a sync.
        controller.pause().stop().restart().start().resume();
        sync();
        await(() -> list.getAdapter().getCount() == 4);
        // Autohuis Domstad
        list.performItemClick(null, 1, 2);
        beside(main, 0);
        assertEquals("+31 30 555 0102", text(main, R.id.PhoneText));

        controller.pause().stop().restart().start().resume();
        // Two hours pass on the main looper before the second sync, so the app sees that time has
        // elapsed since the first.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(2));
        dealerServer.server.setHead(Long.MAX_VALUE);
        sync();
        await(() -> text(main, R.id.PhoneText).equals("+31 30 555 0200"));
    }
}
