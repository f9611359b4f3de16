package com.didi.carmate.common.location;

import com.didi.galrotra.framework.AppContext;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.DIDILocationManager;

/**
 * The user's last known position, from the app's location manager; 0 when none is known yet.
 */
public final class BtsLocationStore {

    private BtsLocationStore() {
    }

    private static DIDILocation last() {
        return DIDILocationManager.getInstance(AppContext.getAppContext()).getLastKnownLocation();
    }

    public static double getLatitude() {
        DIDILocation location = last();
        return location == null ? 0d : location.getLatitude();
    }

    public static double getLongitude() {
        DIDILocation location = last();
        return location == null ? 0d : location.getLongitude();
    }
}
