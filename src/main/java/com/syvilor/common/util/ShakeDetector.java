/*
 * Listens to the default accelerometer and reports a shake when the acceleration beyond gravity
 * passes a threshold. start registers the detector with the sensor manager and stop unregisters
 * it, so updates keep arriving until stop is called. The time of the last reported shake is kept
 * to space reports apart.
 */
package com.syvilor.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// calls the listener when the accelerometer reads a shake, at most once a second
public class ShakeDetector implements SensorEventListener {

    /**
     * The threshold is in m/s2 above gravity, roughly 1.5 g on top of it.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    /**
     * Milliseconds that must pass between two reported shakes.
     */
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public ShakeDetector setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer nothing is registered and the listener is never called.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // the acceleration beyond gravity, in m/s2
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Example: a reading of length 26 gives a force of about 16.2, which is above 15. It is
        // reported if more than 1000 ms have passed since the last shake, and lastShakeTime starts
        // at 0, so the first shake always passes.
        if (force > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            // The time is stored even when no listener is set, so such a shake still holds back
            // the next report.
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
