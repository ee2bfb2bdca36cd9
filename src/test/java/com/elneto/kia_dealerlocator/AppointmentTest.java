/*
 * Tests the service appointment form under the nl-NL qualifier, which is why the chosen date reads
 * in Dutch. The form's fields come from preferences and the preferred dealer, and the send action
 * checks the phone number before it builds a mail. Values typed into the form survive its
 * destruction, and the dealer's country decides whether the main button opens the form, the
 * dealer's website or a dialog.
 */
package com.elneto.kia_dealerlocator;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "nl-rNL")
public class AppointmentTest extends AppTest {
    /**
     * The main screen decides asynchronously what the button opens, so the test waits for the
     * started intent and then waits again until the form has loaded the dealer's name.
     */
    private AppointmentActivity openForm(MainActivity main) {
        main.findViewById(R.id.AppointmentButton).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        AppointmentActivity form = next(main, AppointmentActivity.class);
        await(() -> ((TextView) form.findViewById(R.id.DealerNameText)).length() > 0);
        return form;
    }

    @Test
    public void theFormIsPrefilledChecksNameAndPhoneAndSendsTheRequestByMail() {
        sync();
        AppPreferences preferences = app.getAppPreferences();
        // Preferences are set before launch so the form reads them when it opens; dealer 1 only
        // exists after sync().
        preferences.setPreferredId(1);
        preferences.setUserName("An Jansen");
        preferences.setLicensePlate("AB-123-C");
        preferences.setCarModelText("Rio");
        AppointmentActivity form = openForm(launch());

        assertEquals("Autobedrijf Centrum", text(form, R.id.DealerNameText));
        assertEquals("An Jansen", text(form, R.id.MyNameEdit));
        assertEquals("AB-123-C", text(form, R.id.CarLicensePlateEdit));
        assertEquals("Rio", text(form, R.id.CarModelEdit));
        assertEquals("Repair", ((Spinner) form.findViewById(R.id.WorkTypeSpinner)).getAdapter().getItem(1));

        // With the phone field still empty, the click shows an alert instead of starting a mail.
        form.findViewById(R.id.AppointmentBox).performClick();
        idle();
        assertEquals("Please enter your phone number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        form.findViewById(R.id.WorkDateButton).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("workDatePicker")).getDialog();
        DatePicker date = picker.getDatePicker();
        Calendar weekAhead = Calendar.getInstance();
        weekAhead.add(Calendar.DAY_OF_MONTH, 7);
        Calendar proposed = Calendar.getInstance();
        // proposed comes from getInstance, so it keeps the current time of day and takes only its
        // date from the picker; the comparison with weekAhead is therefore in whole days.
        proposed.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
        int dayOfWeek = proposed.get(Calendar.DAY_OF_WEEK);
        assertTrue(dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY);
        // The proposal must be a weekday no earlier than a week from now and less than three days
        // later: if a week from now is a Saturday, the Monday after it, two days on, still passes.
        assertTrue(!proposed.before(weekAhead) && proposed.getTimeInMillis() - weekAhead.getTimeInMillis() < 3 * 86400000L);
        date.updateDate(2031, Calendar.MARCH, 4);
        // Pressing OK is simulated by calling the dialog's own click handler with the positive
        // button.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("4 maart 2031", text(form, R.id.WorkDateText));

        ((TextView) form.findViewById(R.id.MyPhoneNrEdit)).setText("06 12345678");
        form.findViewById(R.id.AppointmentBox).performClick();
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:centrum@dealers.example", mail.getDataString());
        assertEquals("Service appointment: An Jansen, Rio AB-123-C", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"service@carmaker.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Name: An Jansen\nPhone: 06 12345678\nCar model: Rio\nLicence plate: AB-123-C\n"));
        // The work type spinner was never touched, so the mail carries the default work type and
        // not the "Repair" item checked above.
        assertTrue(body, body.contains("Work: Periodic maintenance\nDate: 4 maart 2031\nReplacement car: No\n"));
        assertTrue(body, body.contains("Dealer: Autobedrijf Centrum\nDamrak 1, 1012 LG Amsterdam\n"));
    }

    @Test
    public void theFormKeepsWhatWasTypedForNextTime() {
        sync();
        app.getAppPreferences().setPreferredId(1);
        // The form is built directly, with dealer 1 as the place extra, and the main screen is
        // skipped.
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent().putExtra("com.elneto.places.place_id", 1)).setup();
        AppointmentActivity form = controller.get();
        await(() -> ((TextView) form.findViewById(R.id.DealerNameText)).length() > 0);
        ((TextView) form.findViewById(R.id.MyNameEdit)).setText("Piet");
        ((TextView) form.findViewById(R.id.MyPhoneNrEdit)).setText("010 1234567");
        // The assertions that follow rely on the destroyed form having saved the typed name and
        // phone number.
        controller.pause().stop().destroy();

        assertEquals("Piet", app.getAppPreferences().getUserName());
        assertEquals("010 1234567", text(openForm(launch()), R.id.MyPhoneNrEdit));
    }

    @Test
    public void theDealersCountryDecidesBetweenFormWebsiteAndNotAvailable() throws Exception {
        addDealers("GB", true, true);
        // Dealer 100 has both an e-mail address and a website; for a GB dealer the button opens a
        // booking path on that website.
        app.getAppPreferences().setPreferredId(100);
        MainActivity main = launch();
        main.findViewById(R.id.AppointmentButton).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("https://dealer.example/servicing-and-warranties/service-booking",
                shadowOf(main).getNextStartedActivity().getDataString());

        // This batch reuses id 100, so the same preferred dealer now comes from DE, where the
        // button shows a dialog instead.
        addDealers("DE", true, true);
        main.findViewById(R.id.AppointmentButton).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
