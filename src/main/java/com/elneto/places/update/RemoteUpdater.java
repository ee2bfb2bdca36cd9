/*
 * Pulls data from a server into an UpdateStore and records progress in SharedPreferences.
 * checkForUpdate decides whether an update is due, by a changed structure version or an hour since
 * the last success, then performUpdate fetches JSON from the URL built by buildUrl, hands it to
 * the store, saves the new version and broadcasts a local notice. A failure is only logged and
 * leaves the saved version and timestamp unchanged, so the next check retries.
 */
package com.elneto.places.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUpdater {
    private final Context context;
    private final String url;
    private final UpdateStore store;
    private final String prefsName;
    /**
     * True while performUpdate runs; checkForUpdate returns early when it sees it set.
     */
    private volatile boolean updating;

    public RemoteUpdater(Context context, String url, UpdateStore store) {
        this(context, url, store, "DB_PREFS");
    }

    public RemoteUpdater(Context context, String url, UpdateStore store, String name) {
        this.context = context;
        this.url = url;
        this.store = store;
        prefsName = name;
        updating = false;
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    private boolean isStructureChanged() {
        // A missing key reads as 0, so a store reporting any non-zero structure version counts as
        // changed before the first successful update.
        return getPrefs().getLong("structure", 0) != store.getStructureVersion();
    }

    private void performUpdate() {
        updating = true;
        // This generic text stays for exceptions other than JSON and I/O ones.
        String msg = "error updating";
        Exception e = null;
        try {
            JSONObject response = fetchServerData();
            applyData(response);
            // if applyData succeeds - update version info
            saveVersion(response.getLong("version"));
            // the places loaders reload on this
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elneto.places.model.PlacesSource.update"));
        } catch (JSONException je) {
            e = je;
            msg = "error in server response";
        } catch (IOException io) {
            e = io;
            msg = "error connecting to server";
        } catch (Exception ex) {
            e = ex;
        }
        if (e != null) {
            Log.e("RemoteUpdater", msg, e);
        }
        // Reset after success and failure alike, since all Exceptions are caught above.
        updating = false;
    }

    private long getStoredVersion() {
        return getPrefs().getLong("version", 0);
    }

    protected void saveVersion(long version) {
        Log.d("RemoteUpdater", "finished update");
        SharedPreferences.Editor editor = getPrefs().edit();
        // last_update gates the hourly check in isUpdateDue, version becomes the next start
        // parameter, and structure is what isStructureChanged compares.
        editor.putLong("last_update", System.currentTimeMillis());
        editor.putLong("version", version);
        editor.putLong("structure", store.getStructureVersion());
        editor.apply();
    }

    protected void applyData(JSONObject data) throws JSONException {
        store.applyServerData(data);
    }

    synchronized public void checkForUpdate(boolean force) {
        if (updating) {
            Log.i("RemoteUpdater", "already updating");
            return;
        }
        if (force || isUpdateDue()) {
            performUpdate();
        } else {
            Log.d("RemoteUpdater", "no update required");
        }
    }

    protected boolean isUpdateDue() {
        if (isStructureChanged()) {
            return true;
        }
        long millis = System.currentTimeMillis();
        long last = getPrefs().getLong("last_update", 0);
        // abs also triggers an update when the clock has moved back by more than an hour.
        return Math.abs(millis - last) > DateUtils.HOUR_IN_MILLIS;
    }

    protected JSONObject fetchServerData() throws IOException, JSONException {
        String request = buildUrl();
        Log.d("RemoteUpdater", "starting update from " + request);
        return RemoteFetcher.fetchJsonObject(request);
    }

    protected String buildUrl() throws UnsupportedEncodingException {
        // The separator depends on whether url already has a query: without '?' it gets
        // ?start=5&country=US appended, with one it gets &start=5&country=US; start drops to 0
        // after a structure change.
        return url + (url.indexOf('?') >= 0 ? '&' : '?') +
                "start=" + (isStructureChanged() ? 0 : getStoredVersion()) +
                "&country=" + URLEncoder.encode(getCountry(), "UTF-8");
    }

    protected SharedPreferences getPrefs() {
        // Preferences are named per package, so prefsName DB_PREFS in package a.b gives the file
        // a.b.DB_PREFS.
        String key = context.getPackageName() + '.' + prefsName;
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
