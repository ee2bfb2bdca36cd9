/*
 * Runs the app's remote update service against the local dealer server and checks what it stores.
 * The first sync fetches every change from version 0. A later sync asks only for changes after the
 * stored version. A server that is down or answers garbage leaves the store unchanged. Between
 * syncs the main looper's clock moves two hours ahead, and each test gets a fresh server from the
 * rule.
 */
package com.elneto.places.update;

import android.content.ComponentName;
import android.database.Cursor;

import com.elneto.kia_dealerlocator.KiaDealersApplication;
import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.places.search.Filter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static android.os.Looper.getMainLooper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every request and the news query below use country NL, matching the nl-rNL locale given by the
 * config qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
// the app reads the clock that the test moves
@Config(qualifiers = "nl-rNL", instrumentedPackages = "com.elneto")
public class DealerSyncTest {
    @Rule
    public DealerServerRule dealerServer = new DealerServerRule();

    private final KiaDealersApplication app = (KiaDealersApplication) RuntimeEnvironment.getApplication();

    /**
     * Lists every stored dealer id through a search with no query and a filter that passes all.
     * The ids are sorted so the comparisons do not depend on store order.
     */
    private List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (Object dealer : app.getDealerStore().search(null, Filter.ALL_PASS).getItems()) {
            ids.add(((com.elneto.places.search.SearchItem) dealer).getId());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void syncStoresTheCountrysDealersThenOnlyNewerChanges() {
        // Creating the application has already asked to start RemoteUpdateService. Robolectric
        // only records that start, so sync runs the service by hand.
        assertEquals(new ComponentName(app, RemoteUpdateService.class), shadowOf(app).getNextStartedService().getComponent());
        // Caps the served log at version 10, so the reply's version is 10, and the next sync
        // should send that back as start=10.
        dealerServer.server.setHead(10);
        DealerServerRule.sync(app);

        // Nothing is stored yet, so the first request starts from 0.
        assertEquals("/DealerLocator/changes?start=0&country=NL", dealerServer.server.requests().get(0));
        assertEquals(List.of(1, 2, 3, 4), storedIds());
        DealerInfo utrecht = app.getDealerStore().getDealer(2);
        assertEquals("Autohuis Domstad", utrecht.getName());
        assertFalse(utrecht.isService());
        assertNull(utrecht.getServiceHours());
        DealerInfo amsterdam = app.getDealerStore().getDealer(1);
        assertEquals(52.3745, amsterdam.getLat(), 1e-6);
        assertEquals(830, amsterdam.getSalesHours().getOpening(Calendar.MONDAY));
        assertEquals(1800, amsterdam.getSalesHours().getClosing(Calendar.MONDAY));
        Cursor news = app.getNewsStore().queryNews("NL", "nl");
        assertEquals(2, news.getCount());

        // an hour later the server has two newer changes: dealer 2 updated, dealer 4 deleted
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(2));
        // Lifting the cap serves the whole log, and the sync has to ask only for what came after
        // the stored version.
        dealerServer.server.setHead(Long.MAX_VALUE);
        DealerServerRule.sync(app);

        List<String> requests = dealerServer.server.requests();
        // Uses contains because other requests, such as news, may also be recorded. The list is
        // printed if the check fails.
        assertTrue(requests.toString(), requests.contains("/DealerLocator/changes?start=10&country=NL"));
        // Dealer 4 disappears because the newer changes delete it.
        assertEquals(List.of(1, 2, 3), storedIds());
        assertTrue(app.getDealerStore().getDealer(2).isService());
        assertEquals("+31 30 555 0200", app.getDealerStore().getDealer(2).getPhone());
    }

    private long storedVersion() {
        // Returns -1 when the version key has never been written.
        return app.getSharedPreferences(app.getPackageName() + ".DB_PREFS", 0).getLong("version", -1);
    }

    @Test
    public void aServerThatIsDownChangesNothing() {
        // With no cap, the first sync stores the full log: version 12 and dealers 1, 2 and 3.
        DealerServerRule.sync(app);
        dealerServer.server.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(2));
        DealerServerRule.sync(app);

        assertEquals(12, storedVersion());
        assertEquals(List.of(1, 2, 3), storedIds());
    }

    @Test
    public void aServerThatAnswersGarbageChangesNothing() throws Exception {
        // Answers every path on a free loopback port with status 200 and the five bytes of a
        // non-JSON body.
        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("oops!".getBytes());
            exchange.close();
        });
        garbage.start();
        // Overrides the rule's server address for this test; the rule's after step clears the
        // property again.
        System.setProperty("dealerlocator.server", "http://127.0.0.1:" + garbage.getAddress().getPort());
        try {
            DealerServerRule.sync(app);
        } finally {
            garbage.stop(0);
        }

        // Nothing was stored, so the version is still the default -1 and the store is empty.
        assertEquals(-1, storedVersion());
        assertEquals(List.of(), storedIds());
    }
}
