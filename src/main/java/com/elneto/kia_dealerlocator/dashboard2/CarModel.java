/*
 * Lists the vehicle models, each with a string resource for its name and the dashboard warning
 * icons that model shows. A model's ID is its declaration position plus one. getModelIds builds an
 * array in which each entry's index is that ID. Its index 0 holds a caller-supplied extra entry,
 * which fromId rejects, so getIconsById(0) yields every DashboardIcon. All the static helpers
 * depend on the order of the constants, so reordering or inserting a constant changes which model
 * every later ID names.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import com.elneto.kia_dealerlocator.R;

public enum CarModel {

    /**
     * Declaration order fixes the model IDs: CARENS has ordinal 0, so fromId(1) returns it and
     * getModelIds puts its string resource at index 1. The icons after the string resource become
     * the varargs array that the constructor stores.
     */
    CARENS(
            R.string.model_carens,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AIRBAGOFF_01,
            DashboardIcon.IC_AIRBAGOFF_02,
            DashboardIcon.IC_AIRBAGTEXT_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_CRUISETEXT_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_ESPOFFTEXT_01,
            DashboardIcon.IC_ESPTEXT_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_02,
            DashboardIcon.IC_OVERSPEED_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 2, stored at index 2 of getModelIds; getIconsById(2) returns this icon list.
     */
    CEED_ED(
            R.string.model_ceed_ed,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOPTEXT_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPSTEXT_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_HIGHBEAM_02,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_SHIFTPATTERN_01,
            DashboardIcon.IC_SPEEDLIMIT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 3; fromId(3) computes values()[3 - 1], which is this constant.
     */
    CEED_JD(
            R.string.model_ceed_jd,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AFLSTEXT_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOP_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_COOLANT_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_ECOTEXT_01,
            DashboardIcon.IC_ENGINEOILLEVEL_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPBTEXT_01,
            DashboardIcon.IC_EPSICON_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_02,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWBEAM_02,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_02,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 4, stored at index 4 of getModelIds.
     */
    OPTIMA(
            R.string.model_optima,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOHOLD_01,
            DashboardIcon.IC_AUTOSTOP_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_COOLANT_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_CRUISETEXT_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ECOICON_01,
            DashboardIcon.IC_ENGINEOILLEVEL_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPBTEXT_01,
            DashboardIcon.IC_EPSICON_01,
            DashboardIcon.IC_EPSTEXT_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWBEAM_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_OVERSPEED_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_02,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_SHIFTPATTERN_01,
            DashboardIcon.IC_SPEEDLIMIT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 5; getIconsById(5) returns exactly the icons listed here.
     */
    PICANTO(
            R.string.model_picanto,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOP_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_COOLANT_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ECOICON_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPSICON_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_GSL_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_KEYBATT_01,
            DashboardIcon.IC_KEYOUT_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWBEAM_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_OVERSPEED_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_SHIFTPATTERN_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 6, stored at index 6 of getModelIds.
     */
    RIO(
            R.string.model_rio,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOP_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_COOLANT_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_CRUISETEXT_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ECOICON_01,
            DashboardIcon.IC_ENGINEOILLEVEL_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPSICON_01,
            DashboardIcon.IC_EPSTEXT_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_KEYOUT_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWBEAM_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_OVERSPEED_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_02,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_SHIFTPATTERN_01,
            DashboardIcon.IC_SPEEDLIMIT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 7. This model and SPORTAGE are the only ones that list IC_4WD_01 and IC_4WDLOCK_01.
     */
    SORENTO(
            R.string.model_sorento,
            DashboardIcon.IC_4WD_01,
            DashboardIcon.IC_4WDLOCK_01,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_DBC_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_DOOROPEN_03,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_KEYOUT_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWTIREPRESSURELOCATION_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_OVERSPEED_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_SHIFTPATTERN_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 8, stored at index 8 of getModelIds.
     */
    SOUL(
            R.string.model_soul,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOP_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_CRUISETEXT_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ECOTEXT_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPSICON_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_KEYOUT_01,
            DashboardIcon.IC_LOWBEAM_02,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWWASHERFLUID_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_OVERSPEED_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_02,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 9; getIconsById(9) returns this list, including the 4WD icons shared only with
     * SORENTO.
     */
    SPORTAGE(
            R.string.model_sportage,
            DashboardIcon.IC_4WD_01,
            DashboardIcon.IC_4WDLOCK_01,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOP_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_DBC_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_ENGINEOILLEVEL_01,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPSTEXT_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_01,
            DashboardIcon.IC_ICY_01,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_KEYOUT_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWTIREPRESSURELOCATION_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TRANSMISSION_01,
            DashboardIcon.IC_TURNSIGNAL_01
    ),

    /**
     * Model ID 10 and the last constant, so 10 is the largest ID fromId accepts and getModelIds
     * returns 11 entries. A new constant added after this one would take ID 11 without changing
     * the earlier IDs.
     */
    VENGA(
            R.string.model_venga,
            DashboardIcon.IC_ABS_01,
            DashboardIcon.IC_AIRBAG_01,
            DashboardIcon.IC_AUTOSTOPTEXT_01,
            DashboardIcon.IC_CHARGINGSYSTEM_01,
            DashboardIcon.IC_COOLANT_01,
            DashboardIcon.IC_CRUISEICON_01,
            DashboardIcon.IC_CRUISESET_01,
            DashboardIcon.IC_DOOROPEN_01,
            DashboardIcon.IC_DOOROPEN_02,
            DashboardIcon.IC_ENGINEOILPRESSURE_01,
            DashboardIcon.IC_EPSTEXT_01,
            DashboardIcon.IC_ESPICON_01,
            DashboardIcon.IC_ESPOFFICON_01,
            DashboardIcon.IC_FRONTFOG_01,
            DashboardIcon.IC_FUELFILTER_01,
            DashboardIcon.IC_GLOW_01,
            DashboardIcon.IC_HIGHBEAM_02,
            DashboardIcon.IC_IMMOBILIZER_01,
            DashboardIcon.IC_KEYOUT_01,
            DashboardIcon.IC_LIGHTSON_01,
            DashboardIcon.IC_LOWFUEL_01,
            DashboardIcon.IC_LOWTIREPRESSURE_01,
            DashboardIcon.IC_LOWTIREPRESSURELOCATION_01,
            DashboardIcon.IC_MALFUNCTION_01,
            DashboardIcon.IC_MANUALSHIFT_01,
            DashboardIcon.IC_PARKINGBRAKE_FLUID_01,
            DashboardIcon.IC_REARFOG_01,
            DashboardIcon.IC_SEATBELT_01,
            DashboardIcon.IC_SHIFTPATTERN_01,
            DashboardIcon.IC_SPEEDLIMIT_01,
            DashboardIcon.IC_TAILGATEOPEN_01,
            DashboardIcon.IC_TURNSIGNAL_01
    );

    /**
     * Builds an array whose indexes line up with fromId's IDs. With the ten models here,
     * getModelIds(x) returns 11 ints: x, then model_carens, model_ceed_ed, and so on up to
     * model_venga. An index picked from this array can be passed straight to fromId or
     * getIconsById, and index 0 gives null or all icons respectively.
     */
    public static int[] getModelIds(int allId) {
        CarModel[] models = CarModel.values();
        // The extra slot makes room for allId at index 0, ahead of the models.
        int[] modelIds = new int[models.length + 1];

        // The given ID goes first, followed by each model's string resource
        modelIds[0] = allId;
        // Starts at 1 because index 0 is already taken by allId; this offset matches the modelId -
        // 1 in fromId.
        int i = 1;
        // values() returns the constants in declaration order, which keeps index n on the model
        // with ID n.
        for (CarModel model : models) {
            modelIds[i++] = model.stringResId;
        }

        return modelIds;
    }

    /**
     * Maps a 1-based ID to its constant, or to null when no model has that ID. For example,
     * fromId(1) gives CARENS, fromId(10) gives VENGA, and fromId(0), fromId(-3) and fromId(11)
     * give null.
     */
    public static CarModel fromId(int modelId) {
        // Rejects out-of-range IDs before indexing, so values()[modelId - 1] cannot throw
        // ArrayIndexOutOfBoundsException. ID 0, the allId slot from getModelIds, lands here.
        if ((modelId <= 0) || (modelId > CarModel.values().length)) {
            return null;
        }
        // Shifts the 1-based ID to the 0-based ordinal: 4 becomes index 3, which is OPTIMA.
        return CarModel.values()[modelId - 1];
    }

    /**
     * Returns the icons for one model, or every DashboardIcon when the ID names no model. For
     * example, getIconsById(0) or getIconsById(99) returns DashboardIcon.values(), while
     * getIconsById(7) returns the array stored in SORENTO.
     */
    public static DashboardIcon[] getIconsById(int modelId) {
        CarModel carModel = fromId(modelId);
        // In the known-model branch the stored array itself comes back through getIcons, not a new
        // array.
        return carModel != null ? carModel.getIcons() : DashboardIcon.values();
    }

    /**
     * String resource ID for the model's name; getModelIds copies it into its result.
     */
    private int stringResId;

    /**
     * The varargs array passed to the constructor, kept as it is; its order is the order the icons
     * were written in the constant.
     */
    private DashboardIcon[] icons;

    CarModel(int stringResId, DashboardIcon... icons) {
        this.stringResId = stringResId;
        this.icons = icons;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it would change the icons that
     * every later caller of getIcons or getIconsById sees for this model.
     */
    public DashboardIcon[] getIcons() {
        return this.icons;
    }

    public int getStringResId() {
        return this.stringResId;
    }
}
