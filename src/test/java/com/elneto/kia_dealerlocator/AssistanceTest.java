/*
 * Tests the assistance screen and the main screen's emergency and link buttons under the en-GB
 * qualifier. The country spinner is checked for its order, its first selection and the asset page
 * that each country loads. Choosing a country stores it in the preferences and changes or hides
 * the dial button.
 */
package com.elneto.kia_dealerlocator;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "en-rGB")
public class AssistanceTest extends AppTest {
    /**
     * Items are matched by identity, every match is selected, and an absent country changes
     * nothing; idle runs the selection listener, which the spinner calls through the looper.
     */
    private static void choose(Spinner spinner, Country country) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i) == country) {
                spinner.setSelection(i);
                idle();
            }
        }
    }

    @Test
    public void assistanceShowsTheChosenCountrysPageAndCallsItsNumber() {
        MainActivity main = launch();
        main.findViewById(R.id.AssistanceButton).performClick();
        AssistanceActivity assistance = next(main, AssistanceActivity.class);
        Spinner countries = assistance.findViewById(R.id.CountrySpinner);
        WebView page = assistance.findViewById(R.id.AssistanceWebView);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < countries.getCount(); i++) {
            names.add(((Country) countries.getItemAtPosition(i)).getCountryName());
        }
        List<String> sorted = new ArrayList<>(names);
        // The default locale's Collator gives the expected order, so comparing the names with this
        // sorted copy proves the spinner's order.
        sorted.sort(Collator.getInstance());
        assertEquals(13, names.size());
        assertEquals(sorted, names);
        TextView shown = (TextView) countries.getSelectedView();
        // Index 0 of the compound drawables is the one to the left of the text.
        assertNotNull(shown.getCompoundDrawables()[0]);
        assertEquals(Country.GB, countries.getSelectedItem());
        assertEquals("file:///android_asset/assistance/GB.html", shadowOf(page).getLastLoadedUrl());

        choose(countries, Country.NL);
        assertEquals("file:///android_asset/assistance/NL.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(Country.NL, app.getAppPreferences().getCountry());
        assistance.findViewById(R.id.CallAssistanceButton).performClick();
        Intent call = shadowOf(assistance).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+555000109", call.getDataString());

        choose(countries, Country.NO);
        assertEquals(View.GONE, assistance.findViewById(R.id.CallAssistanceButton).getVisibility());
    }

    @Test
    public void aStoredCountryWithoutAssistanceStaysAndHasNoCallButton() {
        // DK is stored before the screen is built; it is kept even though it has no assistance
        // page, and the NotAvailable page is loaded instead.
        app.getAppPreferences().setCountryCode("DK");
        AssistanceActivity assistance = Robolectric.buildActivity(AssistanceActivity.class).setup().get();
        idle();

        assertEquals("file:///android_asset/assistance/NotAvailable.html",
                shadowOf((WebView) assistance.findViewById(R.id.AssistanceWebView)).getLastLoadedUrl());
        assertEquals(Country.DK, app.getAppPreferences().getCountry());
        assertEquals(View.GONE, assistance.findViewById(R.id.CallAssistanceButton).getVisibility());
    }

    @Test
    public void emergencyDials112Or999InIrelandAndTheLinksOpen() {
        MainActivity main = launch();
        main.findViewById(R.id.CallEmergencyButton).performClick();
        assertEquals("tel:112", shadowOf(main).getNextStartedActivity().getDataString());
        // The first click, before any network country was set, dialled 112; TelephonyManager
        // reports lowercase ISO codes, hence "ie".
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("ie");
        main.findViewById(R.id.CallEmergencyButton).performClick();
        Intent emergency = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, emergency.getAction());
        assertEquals("tel:999", emergency.getDataString());

        main.findViewById(R.id.WebsiteButton).performClick();
        assertEquals("http://m.carmaker-uk.example/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.PrivacyPolicyButton).performClick();
        assertEquals("https://www.carmaker.example/privacy-policy", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.BannerImageView).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://www.carmaker.example/soul-ev", banner.getDataString());
    }
}
