/*
 * Static registry of orientation listeners kept in a copy-on-write set. dispatch pushes each x, y,
 * z reading to every listener registered at that moment.
 */
package com.didi.carmate.common.location;

import android.content.Context;

import com.didi.common.sensor.OrientationListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 方向传感器监听的登记处。设备方向来自 {@link #dispatch}（没有传感器时不回调）。
 */
public final class OrientationHelper {

    private static final Set<OrientationListener> LISTENERS = new CopyOnWriteArraySet<>();

    private OrientationHelper() {
    }

    public static void register(Context context, OrientationListener listener) {
        // A null listener is dropped, and the set holds a listener only once however often it is
        // registered.
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(Context context, OrientationListener listener) {
        LISTENERS.remove(listener);
    }

    public static void dispatch(float x, float y, float z) {
        // Iterating a copy-on-write set walks a snapshot, so a listener may unregister itself
        // inside its callback without breaking the loop.
        for (OrientationListener listener : LISTENERS) {
            listener.onOrientationChanged(x, y, z);
        }
    }
}
