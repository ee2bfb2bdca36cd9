/*
 * Checks two rules without the UI: how a distance in metres is written for each locale, and the
 * order in which the country is detected.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void distancesAreInMilesAndYardsInEnglishAndInKilometresAndMetresElsewhere() {
        // 2500 m / 1609.344 ≈ 1.55 mi is shown as 1.6, and 123 m ≈ 134.5 yd is shown as 130; in
        // metres, 123 becomes 120.
        assertEquals("1.6 mi", Distance.formatShortDistance(Locale.UK, 2500).getDisplayText());
        assertEquals("130 yd", Distance.formatShortDistance(Locale.UK, 123).getDisplayText());
        assertEquals("2,5 km", Distance.formatShortDistance(Locale.GERMANY, 2500).getDisplayText());
        assertEquals("120 m", Distance.formatShortDistance(Locale.GERMANY, 123).getDisplayText());
    }

    @Test
    @Config(qualifiers = "es-rMX")
    public void theCountryComesFromTheStoredCodeThenTheLocalesCountryThenItsLanguage() {
        Context context = RuntimeEnvironment.getApplication();

        // A lowercase "uk" still maps to GB, and an empty code counts as none, so the es-MX locale
        // yields ES through its language; a null code under the default nl-BE locale yields BE
        // through its country.
        assertEquals(Country.GB, Country.detectWithCode(context, "uk"));
        assertEquals(Country.IE, Country.detectWithCode(context, "IE"));
        assertEquals(Country.ES, Country.detectWithCode(context, ""));
        Locale.setDefault(new Locale("nl", "BE"));
        assertEquals(Country.BE, Country.detectWithCode(context, null));
    }
}
