/*
 * Static helpers that read the telephony system service; each returns false or null when the
 * context yields no TelephonyManager.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class TelephonyUtil {
    public static boolean hasTelephony(Context context) {
        Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephony = (TelephonyManager) systemService;
            return telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }
        return false;
    }

    public static String getSimCountry(Context context) {
        Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephony = (TelephonyManager) systemService;
            // Upper-cases with Locale.US, so "de" becomes "DE" whatever case rules the device
            // locale has.
            return telephony.getSimCountryIso().toUpperCase(Locale.US);
        }
        return null;
    }

    /**
     * Returns null on CDMA phones as well as when the service is missing; otherwise it returns the
     * network country, upper-cased like getSimCountry.
     */
    public static String getNetworkCountry(Context context) {
        Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephony = (TelephonyManager) systemService;
            if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                return telephony.getNetworkCountryIso().toUpperCase(Locale.US);
            }
        }
        return null;
    }
}
