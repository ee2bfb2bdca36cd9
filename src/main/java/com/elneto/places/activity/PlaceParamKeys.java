/*
 * Shared keys for intent extras and fragment arguments, each prefixed with the PREFIX value. AREA
 * holds the nested bundle that AsyncPlacesListLoader writes and reads.
 */
package com.elneto.places.activity;

public interface PlaceParamKeys {

    String AREA = "com.elneto.places.area";
    String LATITUDE = "com.elneto.places.latitude";
    String LONGITUDE = "com.elneto.places.longitude";
    String PLACE_DETAILS_JSON = "com.elneto.places.place_details_json";
    String PLACE_ID = "com.elneto.places.place_id";
    String PREFIX = "com.elneto.places";
}
