/*
 * Static helpers that read latitude and longitude from a DIDILocation, with 0 or null standing for
 * no location, and convert a fix into the map LatLng types.
 */
package com.didi.carmate.common.location;

import com.didi.sdk.location.DIDILocation;

/**
 * 定位点的经纬度读取，没有定位时为 0。
 */
public class GeoUtils {

    private GeoUtils() {
    }

    public static double getLat(DIDILocation location) {
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLng(DIDILocation location) {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * 当前定位点，没有定位时为 null。
     */
    public static com.didi.map.outer.model.LatLng getCurrentLatLng() {
        // BtsLocationStore reads the last known fix again on each call, so the answer follows the
        // latest fix.
        double lat = BtsLocationStore.getLatitude();
        double lng = BtsLocationStore.getLongitude();
        // The store gives 0 for both values when there is no fix, so 0,0 counts as no location. A
        // fix at exactly 0,0 also reads as none.
        if (lat == 0 && lng == 0) {
            return null;
        }
        return new com.didi.map.outer.model.LatLng(lat, lng);
    }

    /**
     * 定位可用：已取得当前定位点。
     */
    public static boolean isGeoEnabled() {
        return getCurrentLatLng() != null;
    }

    /** 同 isGeoEnabled */
    public static boolean isLocationValid() {
        return isGeoEnabled();
    }

    /**
     * 定位点的经纬度，没有定位时为 null。
     */
    public static com.didi.common.map.model.LatLng toLatLng(DIDILocation location) {
        return location == null ? null : new com.didi.common.map.model.LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 两点间的地面距离(米)
     */
    public static double distance(com.didi.common.map.model.LatLng from, com.didi.common.map.model.LatLng to) {
        return com.didi.carmate.common.map.util.CoordUtils.distanceBetween(from, to);
    }
}
