/*
 * Stand-in for the maker's location SDK manager. Nothing is located: the last known location comes
 * from the same setting as LocationPerformer's, the system properties "location.lat" and
 * "location.lng" (gcj02), else a fixed point in Beijing.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

public class DIDILocationManager {
    private static final double DEFAULT_LAT = 39.908722;
    private static final double DEFAULT_LNG = 116.397496;
    private static final DIDILocationManager INSTANCE = new DIDILocationManager();

    private DIDILocationManager() {
    }

    public static DIDILocationManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Mock points change nothing here: the location always comes from the setting. */
    public void enableMockLocation(boolean enable) {
    }

    public DIDILocation getLastKnownLocation() {
        return new DIDILocation(readSetting("location.lat", DEFAULT_LAT), readSetting("location.lng", DEFAULT_LNG),
                1, "setting", 10f, System.currentTimeMillis());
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
