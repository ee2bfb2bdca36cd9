/*
 * Lists the supported countries, each with a flag, an assistance text and local and international
 * phone numbers, and works out which one applies to the device. detectWithCode tries a given code,
 * then the SIM country, then the default locale's country, then its language, and stops at the
 * first result that is not DEFAULT. Behaviour that differs per country, such as the emergency
 * number, website and assistance type, is chosen by switch statements over the constants. DEFAULT
 * stands for any country that cannot be matched.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;

public enum Country {
    BE("BE", R.drawable.flag_be, R.string.assistance_text_url_BE, "tel:0555000101", "tel:+555000101"),
    CZ("CZ", R.drawable.flag_cz, R.string.assistance_text_url_CZ, "tel:0555000102", "tel:+555000102"),
    DE("DE", R.drawable.flag_de, R.string.assistance_text_url_DE, "tel:0555000103", "tel:+555000103"),
    DK("DK", R.drawable.flag_dk),
    ES("ES", R.drawable.flag_es, R.string.assistance_text_url_ES, "tel:0555000104", "tel:+555000104"),
    FR("FR", R.drawable.flag_fr, R.string.assistance_text_url_FR, "tel:0555000105", "tel:+555000105"),
    GR("GR", R.drawable.flag_gr, R.string.assistance_text_url_GR, "tel:0555000106", "tel:+555000106"),
    IE("IE", R.drawable.flag_ie, R.string.assistance_text_url_IE, "tel:0555000107", "tel:+555000107"),
    IT("IT", R.drawable.flag_it, R.string.assistance_text_url_IT, "tel:0555000108", "tel:+555000108"),
    NL("NL", R.drawable.flag_nl, R.string.assistance_text_url_NL, "tel:0555000109", "tel:+555000109"),
    NO("NO", R.drawable.flag_no, R.string.assistance_text_url_NO, "tel:0555000110", "tel:+555000110"),
    PL("PL", R.drawable.flag_pl, R.string.assistance_text_url_PL, "tel:0555000111", "tel:+555000111"),
    SK("SK", R.drawable.flag_sk, R.string.assistance_text_url_SK, "tel:0555000112", "tel:+555000112"),
    GB("GB", R.drawable.flag_gb, R.string.assistance_text_url_GB, "tel:0555000113", "tel:+555000113"),
    /**
     * DEFAULT's code is the word "DEFAULT", so fromCode("default") also returns it, the same as
     * any unknown code.
     */
    DEFAULT("DEFAULT", R.drawable.flag_default),;
    /**
     * Filled once in the static block at the end of the enum. Several languages can map to one
     * country; for example, "ca" and "es" both give ES.
     */
    static HashMap<String, Country> languageMap;
    private final String code;
    private final int flagRes;
    private final int assistanceTextRes;
    private final String phoneNumber;
    private final String phoneNumberIntl;

    Country(String code, int flagRes) {
        // Countries built with this constructor get the "not available" assistance text and null
        // phone numbers, so hasPhone returns false for them.
        this(code, flagRes, R.string.assistance_text_url_NotAvailable, null, null);
    }

    Country(String code, int flagRes, int assistanceTextRes, String phoneNumber, String phoneNumberIntl) {
        this.code = code;
        this.flagRes = flagRes;
        this.assistanceTextRes = assistanceTextRes;
        this.phoneNumber = phoneNumber;
        this.phoneNumberIntl = phoneNumberIntl;
    }

    public static Country detect(Context context) {
        // The network country is passed in as the code, so the network is tried first and the SIM
        // second.
        String networkCountry = TelephonyUtil.getNetworkCountry(context);
        return detectWithCode(context, networkCountry);
    }

    public static Country detectWithCode(Context context, String code) {
        Country country = fromCode(code);

        if (country == DEFAULT) country = fromCode(TelephonyUtil.getSimCountry(context));
        if (country == DEFAULT) country = fromCode(Locale.getDefault().getCountry());
        // Each fallback runs only while the result is still DEFAULT. Example: with an empty code
        // and a SIM country of "fr", FR is returned without looking at the locale. If every code
        // is unknown and the locale language is "en", GB is returned.
        return country == DEFAULT ? fromLanguage(Locale.getDefault().getLanguage()) : country;
    }

    public static Country fromCode(String code) {
        // Null or empty codes return DEFAULT without scanning the constants.
        if (isBlank(code)) return DEFAULT;
        if ("UK".equalsIgnoreCase(code)) return GB; // "UK" is accepted as an alias of GB

        // Matching ignores case, so "de" and "DE" both give DE, and anything that matches no
        // constant falls through to DEFAULT.
        for (Country country : Country.values()) {
            if (code.equalsIgnoreCase(country.code)) {
                return country;
            }
        }
        return DEFAULT;
    }

    static Country fromLanguage(String language) {
        // A language missing from the map, including null, gives DEFAULT.
        Country country = languageMap.get(language);
        return country == null ? DEFAULT : country;
    }

    static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }

    private boolean matchesContext(Context context) {
        // DEFAULT, or an unknown network country, counts as a match, so the local number is used
        // in those cases.
        if (this == DEFAULT) return true; // can be anything
        String networkCountryCode = TelephonyUtil.getNetworkCountry(context);
        if (networkCountryCode == null) return true; // in case we don't know the country
        // A device on a foreign network therefore gets the international number. For example, FR
        // on a network reporting "DE" returns phoneNumberIntl.
        return networkCountryCode.equalsIgnoreCase(code);
    }

    public String getCode() {
        return code;
    }

    public int getFlagRes() {
        return flagRes;
    }

    public String getAssistanceText(Context context) {
        return context.getString(assistanceTextRes);
    }


    public String getPhoneNumber(Context context) {
        // For constants built with the two-argument constructor, both numbers are null, so this
        // returns null whichever branch is taken.
        if (matchesContext(context)) return phoneNumber;
        return phoneNumberIntl;
    }

    public boolean hasPhone() {
        return phoneNumber != null;
    }

    public Uri getEmergencyUri() {
        String number;
        // IE gets 999. Every other constant, DEFAULT included, gets 112.
        switch(this) {
            case IE:
                number = "tel:999";
                break;
            default:
                number = "tel:112";
                break;
        }
        return Uri.parse(number);
    }

    public Uri getWebsiteUri() {
        return Uri.parse(getWebsiteUrl());
    }

    protected String getWebsiteUrl() {
        switch(this) {
            case DEFAULT:
                return "http://m.carmaker.example/";
            case GB:
                return "http://m.carmaker-uk.example/";
            default:
                // Every other country gets its code as a lower-cased path segment; for example, IT
                // gives "it". Locale.US keeps the lower-casing independent of the device language.
                return "http://m.carmaker.example/" + code.toLowerCase(Locale.US) + "/";
        }
    }

    public enum AssistanceType {
        NONE,
        INTERNAL,
        WEBSITE
    }

    public AssistanceType getAssistanceType() {
        // Constants not listed here, such as BE, DE, ES, FR, PL and DEFAULT, get NONE.
        switch(this) {
            case IE:
            case CZ:
            case DK:
            case GR:
            case IT:
            case NL:
            case NO:
            case SK:
                return AssistanceType.INTERNAL;
            case GB:
                return AssistanceType.WEBSITE;
            default:
                return AssistanceType.NONE;
        }
    }

    public String getCountryName() {
        // The "en" language part does not affect the result, because getDisplayCountry() with no
        // argument names the country in the device's default locale.
        Locale localeWithCountry = new Locale("en", code);
        return localeWithCountry.getDisplayCountry();
    }

    static {
        // A static block in an enum runs after all constants are constructed, so the constants can
        // be referenced here.
        languageMap = new HashMap<>();
        languageMap.put("cs", CZ);
        languageMap.put("de", DE);
        languageMap.put("da", DK);
        languageMap.put("el", GR);
        languageMap.put("en", GB);
        languageMap.put("ca", ES);
        languageMap.put("es", ES);
        languageMap.put("fr", FR);
        languageMap.put("it", IT);
        languageMap.put("nl", NL);
        languageMap.put("nb", NO);
        languageMap.put("pl", PL);
        languageMap.put("sk", SK);
    }

}
