/*
 * Turns a distance in meters into a display value and unit for a locale. Locales whose language is
 * English get miles or yards, and all others get kilometers or meters. Distances above 500 m are
 * shown with one decimal of the long unit, and shorter ones are rounded to the nearest ten of the
 * short unit.
 */
package com.elneto.kia_dealerlocator;

import java.util.Locale;

public class Distance {

    private String value;
    private String unit;

    private Distance(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public static Distance formatDistance(Locale locale, int distanceInMeters) {
        final String text;
        if (isEnglish(locale)) {
            // One international mile is 1609.344 m; for example, 5000 m gives "3.1" mi.
            double miles = distanceInMeters / 1609.344;
            text = String.format(locale, "%.1f", miles);

            return new Distance(text, "mi");
        }

        double km = distanceInMeters / 1000.0;
        // Formatting with the locale picks its decimal separator; for example, 2500 m in a German
        // locale gives "2,5" km.
        text = String.format(locale, "%.1f", km);

        return new Distance(text, "km");
    }

    public static boolean isEnglish(Locale locale) {
        // Only the language is checked, so en_GB and en_US both use imperial units.
        return "en".equals(locale.getLanguage());
    }

    public static Distance formatShortDistance(Locale locale, int distance) {
        // Exactly 500 m is not greater than 500, so it stays in the short branch.
        if (distance > 500f) return formatDistance(locale, distance);

        if (isEnglish(locale)) {
            // 9.144 m are ten yards
            double tensOfYards = distance / 9.144;
            // Example: 123 m / 9.144 = 13.45, which rounds to 13 and gives "130" yd.
            long roundedYards = 10 * (Math.round(tensOfYards));

            String text = String.format(locale, "%d", roundedYards);
            return new Distance(text, "yd");
        }

        double metres = distance;
        // Example: 245 m / 10 = 24.5, which Math.round turns into 25, giving "250" m.
        long roundedMetres = 10 * (Math.round(metres / 10));

        String text = String.format(locale, "%d", roundedMetres);
        return new Distance(text, "m");
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getDisplayText() {
        return value + " " + unit;
    }
}
