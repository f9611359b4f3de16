/*
 * Stand-in for the map SDK's adapter helper (com.didi.map.alpha.adapt.MapUtil): the User-Agent that
 * the map's requests carry.
 */
package com.didi.map.alpha.adapt;

public final class MapUtil {
    private MapUtil() {
    }

    public static String getUserAgent() {
        return "android-mapsdk-1.0.1";
    }
}
