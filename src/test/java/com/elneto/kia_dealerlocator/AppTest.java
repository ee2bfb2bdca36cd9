/*
 * Base class for the app's Robolectric tests: every test runs inside the DealerServerRule and
 * drives the real application object. Helpers set up state first (the dealer sync, a granted
 * location permission with a last known location, dealers written straight into the store), then
 * launch activities and act on views. Background results only arrive through the main looper, so
 * helpers idle it after each action, and await polls a condition while doing so. Map helpers get
 * the GoogleMap through its async callback and turn a LatLng into screen touches.
 */
package com.elneto.kia_dealerlocator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elneto.places.update.DealerServerRule;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app with the dealer server stand-in, and what a user does with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public DealerServerRule dealerServer = new DealerServerRule();

    /**
     * The cast only holds while the manifest names KiaDealersApplication as the application class;
     * otherwise every subclass fails when it is constructed.
     */
    protected final KiaDealersApplication app = (KiaDealersApplication) RuntimeEnvironment.getApplication();

    protected void sync() {
        DealerServerRule.sync(app);
    }

    /**
     * The user allows the location, and the phone knows where it is.
     */
    protected void locateThePhone(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // A Location's time is 0 unless set, so the location is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Dealers 100, 102, ... of the given country, each with or without an e-mail address and a
     * website.
     */
    protected void addDealers(String country, boolean... emailAndWebsite) throws Exception {
        JSONArray changes = new JSONArray();
        // Flags come in pairs, so i steps by 2 and ids are 100 + i: addDealers("NL", true, true,
        // true, false) gives dealer 100 with both and dealer 102 with e-mail only; an odd flag
        // count throws at emailAndWebsite[i + 1].
        for (int i = 0; i < emailAndWebsite.length; i += 2) {
            // org.json drops a key that is put with a null value, so a dealer without e-mail or
            // website has no such key at all.
            changes.put(new JSONObject().put("id", 100 + i).put("is_deleted", false).put("name", "Dealer " + i)
                    .put("country", country).put("latitude", 50000000).put("longitude", 5000000)
                    .put("is_sales", true).put("is_service", true)
                    .put("email", emailAndWebsite[i] ? "dealer@dealers.example" : null)
                    .put("website", emailAndWebsite[i + 1] ? "https://dealer.example" : null));
        }
        app.getDealerStore().applyChanges(changes);
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the background work that done waits for has come back.
     */
    protected static void await(BooleanSupplier done) {
        // The condition is checked before each round, and there are at most 500 rounds of idling
        // plus a 10 ms sleep, about five seconds in all, before the final check fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits for the fragment's loaders to deliver.
     */
    protected static void settle(Fragment fragment) {
        // Idling first lets posted work start its loaders, so hasRunningLoaders is not checked
        // before they exist.
        shadowOf(getMainLooper()).idle();
        await(() -> !fragment.getLoaderManager().hasRunningLoaders());
    }

    /**
     * The activity that from started, as the system starts it.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity can be taken only once; if none was started, intent is null and the test fails
        // with an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static GoogleMap map(MapView mapView) {
        // A one-element array carries the map out of the lambda; after idling it is still null if
        // the map has not become ready.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(ready -> map[0] = ready);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /**
     * A finger on the map at this position.
     */
    protected static void tap(MapView mapView, LatLng position) {
        Point point = map(mapView).getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same point and instant, then the looper is idled so click
        // listeners posted by the map run before the caller checks.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
