/*
 * Chooses the coordinate-system string to send with requests for a given map vendor.
 */
package com.sdk.address.util;

import com.didi.common.map.MapVendor;

/**
 * 地图厂商对应的坐标系：国内图（滴滴、腾讯、高德）为 gcj02，其余为 wgs84
 */
public final class MapVendorUtils {

    private MapVendorUtils() {
    }

    public static String getCoordinateType(MapVendor vendor) {
        // A null vendor takes the gcj02 branch, as do the three vendors named here; every other
        // vendor gets wgs84.
        if (vendor == null || vendor == MapVendor.DIDI || vendor == MapVendor.TENCENT || vendor == MapVendor.AMAP) {
            return "gcj02";
        }
        return "wgs84";
    }
}
