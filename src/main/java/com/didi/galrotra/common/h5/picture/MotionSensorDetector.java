/*
 * Watches the accelerometer and tells one listener when the device moves. initSensor must run
 * before startListening or stopListening, because both use the SensorManager it stores. Each
 * reading is compared with the previous one. When any axis changes by more than 0.5, onMotion
 * fires once and the detector disarms itself. enableCallback must be called again before it can
 * fire again.
 */
package com.didi.galrotra.common.h5.picture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.didi.carmate.common.AppServiceProvider;

public class MotionSensorDetector implements SensorEventListener {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    public static MotionSensorDetector instance;

    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Starts false, so no onMotion fires until enableCallback is called.
     */
    private boolean callbackEnabled;
    private boolean stale = false;
    /**
     * Never reset, so after stopListening and startListening the first new reading is compared
     * with the last reading taken before the stop.
     */
    private boolean hasBaseline = false;
    private float lastX = 0f;
    private float lastY = 0f;
    private float lastZ = 0f;
    private MotionCallback listener;

    private MotionSensorDetector() {
    }

    public static MotionSensorDetector getInstance() {
        if (instance == null) {
            instance = new MotionSensorDetector();
        }
        return instance;
    }

    public void initSensor() {
        sensorManager = (SensorManager) AppServiceProvider.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void startListening() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (stale) {
                stale = false;
            }
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // On the very first event all three deltas come out zero, so that event can never
            // fire.
            if (!hasBaseline) {
                lastX = x;
                lastY = y;
                lastZ = z;
                hasBaseline = true;
            }
            // Example: the last reading is (0.1, 9.8, 0.2) and the new one is (0.9, 9.8, 0.3),
            // giving deltaX 0.8, deltaY 0 and deltaZ 0.1, so only the X branch fires.
            float deltaX = Math.abs(lastX - x);
            float deltaY = Math.abs(lastY - y);
            float deltaZ = Math.abs(lastZ - z);

            // Each branch clears callbackEnabled before notifying, so a single event fires at most
            // once even if several axes exceed 0.5. X is checked first, then Y, then Z.
            if (deltaX > 0.5 && callbackEnabled) {
                callbackEnabled = false;
                if (listener != null) {
                    listener.onMotion();
                }
            }
            if (deltaY > 0.5 && callbackEnabled) {
                callbackEnabled = false;
                if (listener != null) {
                    listener.onMotion();
                }
            }
            if (deltaZ > 0.5 && callbackEnabled) {
                callbackEnabled = false;
                if (listener != null) {
                    listener.onMotion();
                }
            }
            // The last values are updated on every event, so changes are measured between
            // consecutive readings. A slow drift that never jumps 0.5 between samples is never
            // reported.
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void disableCallback() {
        callbackEnabled = false;
    }

    public void enableCallback() {
        callbackEnabled = true;
    }

    public void setListener(MotionCallback listener) {
        this.listener = listener;
    }

    public interface MotionCallback {
        void onMotion();
    }
}
