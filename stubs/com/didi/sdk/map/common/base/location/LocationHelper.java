/*
 * Stand-in for the map pin SDK's location helper (com.didi.sdk.map.common.base.location.LocationHelper):
 * while started it passes the location SDK's fixes (from the location setting) to the listener, and keeps
 * the last fix it was told of (the "my location" marker is not drawn).
 */
package com.didi.sdk.map.common.base.location;

import android.content.Context;

import com.didi.common.map.Map;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LocationHelper {
    private final Context context;
    private final DIDILocationListener listener;
    private DIDILocation lastLocation;
    private boolean started;

    public LocationHelper(Context context, Map map, DIDILocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (started || listener == null) {
            return;
        }
        started = true;
        DIDILocationManager manager = DIDILocationManager.getInstance(context);
        manager.requestLocationUpdates(listener, manager.getDefaultLocationUpdateOption());
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        DIDILocationManager.getInstance(context).removeLocationUpdates(listener);
    }

    public void destroy() {
        stop();
    }

    public void onLocationChanged(DIDILocation location) {
        lastLocation = location;
    }

    public DIDILocation getLastLocation() {
        return lastLocation;
    }
}
