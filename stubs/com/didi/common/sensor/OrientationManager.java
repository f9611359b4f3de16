/*
 * Stand-in for the map SDK's orientation sensor (com.didi.common.sensor.OrientationManager). No
 * sensor is read in this build: listeners are kept, and a new listener is told the fixed heading
 * that the setting "location.bearing" gives (default 0, north).
 */
package com.didi.common.sensor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class OrientationManager {

    private static OrientationManager instance;

    private final List<OrientationListener> listeners = new ArrayList<>();

    private OrientationManager() {
    }

    public static synchronized OrientationManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public void addOrientationListener(OrientationListener listener) {
        synchronized (listeners) {
            if (listener == null || listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        float azimuth;
        try {
            azimuth = Float.parseFloat(System.getProperty("location.bearing", "0"));
        } catch (NumberFormatException e) {
            azimuth = 0f;
        }
        listener.onOrientationChanged(azimuth, 0f, 0f);
    }

    public void removeOrientationListener(OrientationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
