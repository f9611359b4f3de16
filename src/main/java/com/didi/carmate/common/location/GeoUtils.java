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
        double lat = BtsLocationStore.getLatitude();
        double lng = BtsLocationStore.getLongitude();
        if (lat == 0 && lng == 0) {
            return null;
        }
        return new com.didi.map.outer.model.LatLng(lat, lng);
    }
}
