// Stand-in for the location SDK's reverse-geocoding store (com.didi.sdk.lbs.store.ReverseLocationStore).
// Nothing is geocoded and no request is sent: the current city comes from a setting, the system
// property "location.cityId" (default 1, Beijing, the point that the location stand-in uses), its
// name from "location.cityName".
package com.didi.sdk.lbs.store;

import android.content.Context;

import com.didi.sdk.map.ILocation;

public final class ReverseLocationStore {

    private static final int DEFAULT_CITY_ID = 1;
    private static final ReverseLocationStore INSTANCE = new ReverseLocationStore();

    private ReverseLocationStore() {
    }

    public static ReverseLocationStore getsInstance() {
        return INSTANCE;
    }

    public int getCityId() {
        String value = System.getProperty("location.cityId");
        if (value == null) {
            return DEFAULT_CITY_ID;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_CITY_ID;
        }
    }

    /** The city's name from the setting "location.cityName" (default 北京, the default city). */
    public String getCityName() {
        return System.getProperty("location.cityName", "北京");
    }

    /** Nothing is geocoded, so there is no current address. */
    public com.didi.sdk.address.address.entity.Address getCurAddress() {
        return null;
    }

    /** Geocodes nothing: the city stays the one of the setting. */
    public void reverseLocAddress(Context context, ILocation location, int coordinateType, String mapKey) {
    }
}
