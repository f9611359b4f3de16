/*
 * Stand-in for the maker's location performer. Nothing is located: start takes the position from
 * a setting, the system properties "location.lat" and "location.lng" (gcj02), else a fixed point
 * in Beijing, and getLastLocation answers it from then on (null before start).
 */
package com.didi.sdk.map;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class LocationPerformer {
    private static final double DEFAULT_LAT = 39.908722;
    private static final double DEFAULT_LNG = 116.397496;
    private static final LocationPerformer INSTANCE = new LocationPerformer();

    private volatile DIDILocation lastLocation;

    public static LocationPerformer getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        double lat = readSetting("location.lat", DEFAULT_LAT);
        double lng = readSetting("location.lng", DEFAULT_LNG);
        lastLocation = new DIDILocation(lat, lng, 1, "setting", 10f, System.currentTimeMillis());
    }

    public DIDILocation getLastLocation() {
        return lastLocation;
    }

    private static double readSetting(String key, double defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
