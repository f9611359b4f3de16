/*
 * Process-wide holder of location listeners, created lazily with double-checked locking.
 * Registering adds a listener to a copy-on-write set and, if the app's location manager already
 * has a last fix, delivers that fix at once. Unregistering only removes the listener from the set.
 */
package com.didi.carmate.common.location;

import android.content.Context;

import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.DIDILocationManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 顺风车的定位入口：登记定位监听，位置来自 app 的定位管理器（最近一次定位）。
 * 登记时若已有定位，立即回调一次。
 */
public final class BtsLocationManager {

    private static volatile BtsLocationManager instance;

    private final Context context;
    private final Set<BtsLocationListener> listeners = new CopyOnWriteArraySet<>();

    private BtsLocationManager(Context context) {
        this.context = context;
    }

    public static BtsLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BtsLocationManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton does not hold on to an
                    // Activity. The context of any later call is ignored.
                    instance = new BtsLocationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 最近一次定位，没有定位时为 null。
     */
    public DIDILocation getLocation() {
        return DIDILocationManager.getInstance(context).getLastKnownLocation();
    }

    public void registerListener(BtsLocationListener listener) {
        // add returns false for a listener already in the set, so a second register neither adds
        // it twice nor replays the fix.
        if (listener == null || !listeners.add(listener)) {
            return;
        }
        DIDILocation location = getLocation();
        if (location != null) {
            listener.onLocationChanged(location);
        }
    }

    public void unregisterListener(BtsLocationListener listener) {
        listeners.remove(listener);
    }
}
