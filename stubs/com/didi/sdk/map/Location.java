/*
 * Stand-in for the map library's location helper (com.didi.sdk.map.Location): the last known point
 * of the app's location manager (com.didi.sdk.location.DIDILocationManager), which is set up here on
 * first use if the app has not done so.
 */
package com.didi.sdk.map;

import android.content.Context;

import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.DIDILocationManager;

public class Location {

    public static DIDILocation getLastKnownLocation(Context context) {
        DIDILocationManager manager = DIDILocationManager.getInstance(context);
        manager.init(context.getApplicationContext());
        return manager.getLastKnownLocation();
    }
}
