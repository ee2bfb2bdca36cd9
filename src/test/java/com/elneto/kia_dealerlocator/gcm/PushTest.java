/*
 * Checks the push side in Dutch: a received message, a new token, and the registration that
 * subscribes to topics. newsRequests() filters the server's request log down to news fetches, and
 * logged() gathers the log messages under one tag. Together they let the tests count subscriptions
 * and fetches before and after each step.
 */
package com.elneto.kia_dealerlocator.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elneto.kia_dealerlocator.AppTest;
import com.elneto.kia_dealerlocator.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "nl-rNL")
public class PushTest extends AppTest {
    /**
     * The server's log holds every requested path, so the filter keeps only news calls, query
     * string included.
     */
    private List<String> newsRequests() {
        List<String> news = new ArrayList<>();
        for (String request : dealerServer.server.requests()) {
            if (request.startsWith("/DealerLocator/rest/news")) {
                news.add(request);
            }
        }
        return news;
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void aMessageShowsANotificationThatOpensTheAppAndRefreshesTheNews() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/kia-news-nl-NL").putExtra("title", "Winterbeurt").putExtra("message", "Nu boeken");
        // Starting the service with the receive intent delivers the message as a push would.
        Robolectric.buildService(KiaGcmListenerService.class, message).create().startCommand(0, 1);

        // The message becomes notification 0, whose content intent opens the main activity.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Winterbeurt", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nu boeken", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The country and language in the fetch come from the nl-NL locale.
        assertTrue(newsRequests().contains("/DealerLocator/rest/news?country=NL&language=nl"));
    }

    @Test
    public void aNewTokenStartsTheRegistration() {
        // Services queued by earlier setup are cleared, so the next started service has to come
        // from the token listener.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(KiaInstanceIDListenerService.class).create().startCommand(0, 1);

        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void registrationSubscribesTheTopicsOnceUntilTheTokenLanguageOrCountryChange() {
        // onHandleIntent is called directly on the same service instance three times, and the
        // stored values decide what each call does.
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        service.onHandleIntent(new Intent());

        assertEquals(List.of("subscribed to /topics/kia-news-nl-NL", "subscribed to /topics/kia-general",
                "subscribed to /topics/kia-android"), logged("GcmPubSub"));
        String upstream = logged("GoogleCloudMessaging").get(0);
        // The first message under the messaging tag is the upstream one, which names the news
        // topic as a channel.
        assertTrue(upstream, upstream.startsWith("message 1 to 000000000000@gcm.googleapis.com (ttl 172800)"));
        assertTrue(upstream, upstream.contains("channel_0=kia-news-nl-NL"));
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        // Token, language and country are stored after registering, and later runs compare against
        // them.
        assertNotNull(stored.getString("com.elneto.kia_dealerlocator.gcm.TOKEN", null));
        assertEquals("nl", stored.getString("com.elneto.kia_dealerlocator.gcm.LANG", null));
        assertEquals("NL", stored.getString("com.elneto.kia_dealerlocator.gcm.COUNTRY", null));
        int newsFetches = newsRequests().size();
        assertTrue(newsFetches > 0);

        // With the same token, language and country, a second run subscribes to nothing and
        // fetches no news.
        service.onHandleIntent(new Intent());
        assertEquals(3, logged("GcmPubSub").size());
        assertEquals(newsFetches, newsRequests().size());

        // Changing the stored country to BE makes it differ from the locale, so the run subscribes
        // to the three topics again and stores NL back.
        stored.edit().putString("com.elneto.kia_dealerlocator.gcm.COUNTRY", "BE").apply();
        service.onHandleIntent(new Intent());
        assertEquals(6, logged("GcmPubSub").size());
        assertEquals("NL", stored.getString("com.elneto.kia_dealerlocator.gcm.COUNTRY", null));
    }
}
