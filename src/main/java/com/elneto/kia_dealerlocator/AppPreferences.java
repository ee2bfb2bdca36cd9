/*
 * Reads and writes user settings in one private shared-preferences file opened through the
 * application context: preferred id, car model, plate, user name, phone number and country code.
 * Writes use apply, which updates the in-memory copy at once and writes to disk asynchronously, so
 * a read right after a write sees the new value. The stored country code is handed to
 * Country.detectWithCode, which falls back to device signals when the code is empty or unknown.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.elneto.kia_dealerlocator.dashboard2.CarModel;

public class AppPreferences {
    private final Context appContext;

    public AppPreferences(Context context) {
        appContext = context.getApplicationContext();
    }

    private String getString(String key, String dflt) {
        SharedPreferences prefs = getPrefs();

        return prefs.getString(key, dflt);
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();

        edit.putString(key, value);
        edit.apply();
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("com.elneto.kia_dealerlocator.PREFERRED_PREFS", Context.MODE_PRIVATE);
    }

    private String getCountryCode() {
        return getString("country_code", "");
    }

    public int getPreferredId() {
        SharedPreferences prefs = getPrefs();

        // Returns -1 when no preferred id has been stored.
        return prefs.getInt("preferred_id", -1);
    }

    public String getCarModelName(Resources resources) {
        SharedPreferences prefs = getPrefs();

        // A free-text model name takes precedence. Only when none is stored is the enum code
        // looked up and translated through its string resource. Null is returned when neither key
        // is set.
        String name = prefs.getString("car_model_text", null);
        if (name == null) {
            String code = prefs.getString("car_model", null);
            if (code == null) return null;

            // CarModel.valueOf throws IllegalArgumentException if the stored code no longer
            // matches any constant.
            return resources.getString(CarModel.valueOf(code).getStringResId());
        }

        return name;
    }

    public void setPreferredId(int preferredId) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("preferred_id", preferredId);
        editor.apply();
    }

    public void setCarModel(CarModel carModel) {
        // Passing null to SharedPreferences.Editor.putString removes the key, so after
        // setCarModel(null), getCarModel returns null.
        putString("car_model", carModel == null ? null : carModel.name());
    }

    public void setCarModelText(String carModelText) {
        putString("car_model_text", carModelText);
    }

    public CarModel getCarModel() {
        SharedPreferences prefs = getPrefs();

        String name = prefs.getString("car_model", null);
        return name == null ? null : CarModel.valueOf(name);
    }

    public void setLicensePlate(String plate) {
        putString("license_plate", plate);
    }

    public String getLicensePlate() {
        return getString("license_plate", "");
    }

    public void setUserName(String userName) {
        putString("user_name", userName);
    }

    public String getUserName() {
        return getString("user_name", "");
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        putString("user_phone_number", userPhoneNumber);
    }

    public String getUserPhoneNumber() {
        return getString("user_phone_number", "");
    }

    public void setCountryCode(String countryCode) {
        putString("country_code", countryCode);
    }

    public Country getCountry() {
        String code = getCountryCode();

        // An empty code, which is the default when none was saved, makes detectWithCode fall back
        // to the SIM country, then the locale country, then the locale language.
        return Country.detectWithCode(appContext, code);
    }
}
