/*
 * Stand-in for the map pin SDK's location helpers (com.didi.sdk.map.common.base.util.LocationUtils).
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.model.LatLng;

public final class LocationUtils {
    private LocationUtils() {
    }

    /** Both points given and within about a metre of each other. */
    public static boolean isSameLocation(LatLng a, LatLng b) {
        return a != null && b != null
                && Math.abs(a.latitude - b.latitude) < 1e-5 && Math.abs(a.longitude - b.longitude) < 1e-5;
    }
}
