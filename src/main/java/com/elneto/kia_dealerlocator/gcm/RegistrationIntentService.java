/*
 * Registers the device for push topics on the IntentService worker thread. It fetches a token, and
 * when the token, device language or detected country differs from the saved values, it subscribes
 * to a per-locale news topic plus two fixed topics, reports them upstream, saves the new values
 * and triggers a news update. Any exception clears the saved token so the next run subscribes
 * again.
 */
package com.elneto.kia_dealerlocator.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.elneto.kia_dealerlocator.Country;
import com.elneto.kia_dealerlocator.KiaDealersApplication;
import com.elneto.kia_dealerlocator.R;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.Locale;

public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    private void sendMessage(Bundle data) throws IOException {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Each upstream message gets the next number from the preference counter.
        String id = Integer.toString(nextMessageId());
        // The message id comes from a counter kept in preferences. The time to live is two days,
        // in seconds.
        gcm.send(getString(R.string.gcm_defaultSenderId) + "@gcm.googleapis.com", id, 2*24*60*60, data);
    }

    /**
     * Example: language "es" and country code "MX" give the channel TOPIC_NEWS followed by
     * "-es-MX", subscribed under PREFIX_TOPICS.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);

        String newsChannel = TOPIC_NEWS + "-" + getLanguage() + "-" + getCountry();
        pubSub.subscribe(token, PREFIX_TOPICS + newsChannel, null);
        pubSub.subscribe(token, PREFIX_TOPICS + TOPIC_GENERAL, null);
        pubSub.subscribe(token, PREFIX_TOPICS + TOPIC_ANDROID, null);

        Bundle data = new Bundle();
        data.putString("token", token);
        // Count and names are sent as strings and must match the three subscriptions above, so
        // adding a topic means updating both places.
        data.putString("channel_count", "3");
        data.putString("channel_0", newsChannel);
        data.putString("channel_1", TOPIC_GENERAL);
        data.putString("channel_2", TOPIC_ANDROID);
        sendMessage(data);
    }

    private String getToken() {
        return InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                "GCM", null);
    }

    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private String getCountry() {
        return Country.detectWithCode(this, null).getCode();
    }

    /**
     * Synchronized so concurrent callers cannot read the same stored value. Example: a stored 41
     * returns 42, and an empty store returns 1.
     */
    protected synchronized int nextMessageId() {
        SharedPreferences prefs = getAppPreferences();
        int id = prefs.getInt(LAST_MESSAGE_ID, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_MESSAGE_ID, id);
        editor.apply();
        return id;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getAppPreferences();

        try {
            // getToken does blocking network work, which is why it runs here on the worker thread.
            String token = getToken();
            String prevToken = prefs.getString(TOKEN, "");
            String prevLang = prefs.getString(LANG, "");
            String prevCountry = prefs.getString(COUNTRY, "");

            // Re-subscribe only when the token, language or country changed
            if (!prevToken.equals(token) || !getLanguage().equals(prevLang) || !getCountry().equals(prevCountry)) {
                // Subscribing comes before saving, so if it throws, the old values stay and the
                // catch drops the token, forcing a retry.
                subscribeTopics(token);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(TOKEN, token);
                editor.putString(LANG, getLanguage());
                editor.putString(COUNTRY, getCountry());
                editor.apply();

                KiaDealersApplication application = (KiaDealersApplication)getApplication();
                application.updateNews();
            }
        } catch (Exception e) {
            // With the token removed, the next run sees it as changed and re-subscribes even if
            // language and country are the same.
            prefs.edit()
                    .remove(TOKEN)
                    .apply();
        }
    }

    private SharedPreferences getAppPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Fixed topic names; the news topic also gets the language and country appended.
     */
    private static final String TOPIC_NEWS = "kia-news";
    private static final String TOPIC_GENERAL = "kia-general";
    private static final String TOPIC_ANDROID = "kia-android";

    private static final String LAST_MESSAGE_ID = "com.elneto.kia_dealerlocator.gcm.last_message_id";

    private static final String TOKEN = "com.elneto.kia_dealerlocator.gcm.TOKEN";
    private static final String LANG = "com.elneto.kia_dealerlocator.gcm.LANG";
    private static final String COUNTRY = "com.elneto.kia_dealerlocator.gcm.COUNTRY";

    /**
     * Package-visible prefix that turns a topic name into a topic path.
     */
    static final String PREFIX_TOPICS = "/topics/";
}
