/*
 * Store that RemoteUpdater feeds: reports a structure version and applies server JSON.
 */
package com.elneto.places.update;

import org.json.JSONException;
import org.json.JSONObject;

public interface UpdateStore {
    int getStructureVersion();

    void applyServerData(JSONObject json) throws JSONException;
}
