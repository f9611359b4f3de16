/*
 * Stand-in for the map pin SDK's location tracker (com.didi.sdk.map.common.base.location.MapLocationTracker):
 * while started it takes fixes from the location SDK (the location setting) for the given listener,
 * and keeps the last fix it was given; the "my location" marker is not drawn.
 */
package com.didi.sdk.map.common.base.location;

import android.content.Context;

import com.didi.common.map.Map;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocationListener;

public class MapLocationTracker {
    private final Context context;
    private final Map map;
    private final LocationListener listener;
    private DIDILocation lastLocation;
    private boolean started;

    private final DIDILocationListener sdkListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onLocationError(int errNo, ErrInfo errInfo) {
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    public MapLocationTracker(Context context, Map map, LocationListener listener) {
        this.context = context;
        this.map = map;
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        DIDILocationManager.getInstance(context).requestLocationUpdateOnce(sdkListener, "MapLocationTracker");
    }

    public void pause() {
        started = false;
    }

    public void destroy() {
        started = false;
        DIDILocationManager.getInstance(context).removeLocationUpdates(sdkListener);
    }

    public void updateLocation(DIDILocation location) {
        lastLocation = location;
    }

    public DIDILocation getLastLocation() {
        return lastLocation;
    }
}
