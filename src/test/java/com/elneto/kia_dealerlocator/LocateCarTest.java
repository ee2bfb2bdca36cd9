/*
 * Drives the find-my-car screen in a Dutch locale through the shared AppTest helpers: open() goes
 * from the main menu to the screen, saveWithNote() fills in and confirms the save dialog, and
 * map() reaches the screen's map. One test saves at a simulated GPS fix, then moves the phone and
 * feeds sensor readings to check the distance text and the arrow. The other saves with no fix,
 * checks that the map centre was stored, then exercises the saved-place bar. Steps end with idle()
 * so that posted work runs before anything is asserted.
 */
package com.elneto.kia_dealerlocator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.elneto.kia_dealerlocator.view.ArrowView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "nl-rNL")
public class LocateCarTest extends AppTest {
    private LocateCarActivity open() {
        MainActivity main = launch();
        main.findViewById(R.id.LocateCarButton).performClick();
        // next() picks up the activity that the click started, and idle() then lets it finish
        // loading.
        LocateCarActivity locateCar = next(main, LocateCarActivity.class);
        idle();
        return locateCar;
    }

    private static void saveWithNote(LocateCarActivity activity, String note) {
        activity.findViewById(R.id.SaveButton).performClick();
        idle();
        // The save dialog's view is the note field, which is why the cast to EditText holds.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static GoogleMap map(LocateCarActivity activity) {
        return map((MapView) activity.findViewById(R.id.MapView));
    }

    @Test
    public void theCarIsSavedWhereThePhoneIsAndTheArrowPointsBackToIt() {
        // The fix is placed before the screen opens, so the save uses it rather than the map
        // centre.
        locateThePhone(52.0, 4.0);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors join the shadow manager before the activity starts, so they exist when it
        // looks them up.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        LocateCarActivity activity = open();
        saveWithNote(activity, "Level 2");

        assertEquals("Level 2", text(activity, R.id.SavedNoteText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SavedButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.SaveButton).getVisibility());
        // Saved place and current place coincide here, so the distance is reported as nearby
        // rather than as a number.
        assertEquals("Your car is nearby", text(activity, R.id.DistanceText));

        Location walkedAway = new Location(LocationManager.GPS_PROVIDER);
        walkedAway.setLatitude(52.0);
        // At latitude 52, 0.0146 degrees of longitude is about 0.0146 × 111.3 km × cos 52° ≈ 1.0
        // km, which the Dutch locale writes with a decimal comma.
        walkedAway.setLongitude(4.0146);
        walkedAway.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(walkedAway);
        idle();
        // lying flat, its top to magnetic east: north lies to its left
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-20, 0, -40}).build());

        assertEquals("1,0 km", text(activity, R.id.DistanceText));
        Location car = new Location("car");
        car.setLatitude(52.0);
        car.setLongitude(4.0);
        float declination = new GeomagneticField(52f, 4.0146f, 0f, System.currentTimeMillis()).getDeclination();
        // the car lies to the west, behind the phone: the bearing less the true heading
        float behind = walkedAway.bearingTo(car) - (90 + declination) + 360;
        assertEquals(behind, ((ArrowView) activity.findViewById(R.id.DirectionArrow)).getDirection(), 1);
    }

    @Test
    public void withoutAFixTheMapCentreIsSavedAndGoToSavedCloseAndDeleteWork() {
        // There is no locateThePhone call, so no fix reaches the screen and the save has to fall
        // back to the map.
        LocateCarActivity activity = open();
        GoogleMap googleMap = map(activity);
        // The visible bounds are read before saving, so their midpoint can later be compared with
        // where the saved button moves the camera.
        LatLngBounds shown = googleMap.getProjection().getVisibleRegion().latLngBounds;
        saveWithNote(activity, "");
        // Zooming out moves the camera away, so the later check proves that the saved button moves
        // it back to the saved place at zoom 18.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
        idle();

        activity.findViewById(R.id.SavedButton).performClick();
        idle();
        // the middle of what the map showed
        assertEquals((shown.southwest.latitude + shown.northeast.latitude) / 2, googleMap.getCameraPosition().target.latitude, 1e-5);
        assertEquals((shown.southwest.longitude + shown.northeast.longitude) / 2, googleMap.getCameraPosition().target.longitude, 1e-5);
        assertEquals(18, googleMap.getCameraPosition().zoom, 0);

        // Tapping the distance text opens the saved bar while a place is stored; the final tap,
        // after the delete, shows that the bar stays gone once nothing is saved.
        activity.findViewById(R.id.DistanceText).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SavedBar).getVisibility());
        activity.findViewById(R.id.CloseSavedButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.SavedBar).getVisibility());
        activity.findViewById(R.id.DistanceText).performClick();
        activity.findViewById(R.id.DeleteSavedButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SaveButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.SavedButton).getVisibility());
        activity.findViewById(R.id.DistanceText).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.SavedBar).getVisibility());
    }
}
