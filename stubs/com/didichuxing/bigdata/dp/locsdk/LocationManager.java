/*
 * Stand-in for the location SDK's older manager (com.didichuxing.bigdata.dp.locsdk.LocationManager):
 * the last fix comes from DIDILocationManager, that is from the location setting.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

public class LocationManager {
    private final DIDILocationManager manager;

    private LocationManager(Context context) {
        manager = DIDILocationManager.getInstance(context);
    }

    public static LocationManager getInstance(Context context) {
        return new LocationManager(context);
    }

    public DIDILocation getLastLocation() {
        return manager.getLastKnownLocation();
    }
}
