/*
 * Turns each accelerometer reading into g units, takes the length of that vector and calls the
 * callback when a reading is strong enough and far enough after the last reported shake; until
 * setCallback is called, readings are dropped.
 */
package com.zensavo.android.widget;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that reports a shake: a reading above 2.7 g, at most one every 500 ms.
 */
public class ShakeDetector implements SensorEventListener {
    /** What a shake calls. */
    public interface OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final long SHAKE_SLOP_TIME_MS = 500;

    private OnShakeListener callback;
    /**
     * Starting at minus the slop time lets the first shake through even when elapsedRealtime is
     * still near zero, for example 0 - (-500) = 500.
     */
    private long lastShake = -SHAKE_SLOP_TIME_MS;

    public void setCallback(OnShakeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no callback, lastShake is not advanced either.
        if (callback == null) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest this is about 1 g, from gravity alone: readings (0, 0, 9.81) give 1.0.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = SystemClock.elapsedRealtime();
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - lastShake >= SHAKE_SLOP_TIME_MS) {
            lastShake = now;
            callback.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
