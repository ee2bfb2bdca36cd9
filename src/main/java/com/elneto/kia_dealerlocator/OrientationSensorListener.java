/*
 * Turns accelerometer and magnetometer readings into device orientation angles in degrees for a
 * subclass. start registers for both sensors and stop unregisters them. Each event caches a copy
 * of its sensor's values and recomputes, and nothing is reported until both sensors have delivered
 * at least once. The rotation matrix is remapped to the current display rotation before azimuth,
 * pitch and roll are taken from it.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public abstract class OrientationSensorListener implements SensorEventListener {
    private final WindowManager windowManager;
    private final SensorManager sensorManager;
    /**
     * Last reading of each sensor; null until that sensor's first event.
     */
    private float[] accelerometerValues;
    private float[] magneticValues;

    public OrientationSensorListener(Context context) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void updateOrientation() {
        if (accelerometerValues == null) {
            return;
        }

        if (magneticValues == null) {
            return;
        }

        // 4x4 matrices; getRotationMatrix and remapCoordinateSystem both accept this size.
        float[] matrix = new float[16];
        float[] inclinationMatrix = new float[16];
        float[] results = new float[3];

        // Returns false when the readings give no usable matrix, such as in free fall, and nothing
        // is reported then.
        if (!SensorManager.getRotationMatrix(matrix, inclinationMatrix, accelerometerValues, magneticValues)) {
            return;
        }

        float[] remappedValues = remapForDisplay(matrix);

        // results receives azimuth, pitch and roll in radians.
        SensorManager.getOrientation(remappedValues, results);

        // Radians to degrees
        onOrientationChanged(results[0] * 57.2957795f, results[1] * 57.2957795f, results[2] * 57.2957795f);
    }

    int getDisplayRotation(Display display) {
        // Returns one of the Surface.ROTATION_ constants.
        return display.getRotation();
    }

    public void stop() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.unregisterListener(this, sensor);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.unregisterListener(this, sensor);
    }

    protected abstract void onOrientationChanged(float azimuth, float pitch, float roll);

    // Remaps the rotation matrix so its axes follow the current display rotation.
    float[] remapForDisplay(float[] matrix) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int xAxis = SensorManager.AXIS_X;
        int yAxis = SensorManager.AXIS_Y;

        // ROTATION_0 keeps the default X and Y axes.
        switch (getDisplayRotation(defaultDisplay)) {
            case Surface.ROTATION_90:
                xAxis = SensorManager.AXIS_Y;
                yAxis = SensorManager.AXIS_MINUS_X;
                break;

            case Surface.ROTATION_180:
                xAxis = SensorManager.AXIS_MINUS_X;
                yAxis = SensorManager.AXIS_MINUS_Y;
                break;

            case Surface.ROTATION_270:
                xAxis = SensorManager.AXIS_MINUS_Y;
                yAxis = SensorManager.AXIS_X;
                break;
        }

        float[] remappedValues = new float[16];
        SensorManager.remapCoordinateSystem(matrix, xAxis, yAxis, remappedValues);

        return remappedValues;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Both sensors report at the UI rate.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copied because the framework may reuse the event's values array.
                this.accelerometerValues = sensorEvent.values.clone();
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                this.magneticValues = sensorEvent.values.clone();
                break;
        }

        // Runs for every event; other sensor types change no values but still trigger a recompute.
        updateOrientation();
    }
}
