/*
 * Converts a DIDILocation's integer coordinate type into the names, vendor string and protobuf
 * enum used elsewhere, and packs a lng/lat pair into a compact string. Type code 0 is the only
 * value that maps to the WGS-84 forms. Every other code, and a null location in toCoordinateType,
 * maps to GCJ-02.
 */
package com.didi.galrotra.common.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.push.protobuffer.CoordinateType;
import com.didi.sdk.location.DIDILocation;

/**
 * 坐标系相关工具
 */
public class CoordinateUtils {

    /**
     * DIDILocation的坐标系名称
     */
    public static String getCoordinateName(@NonNull DIDILocation loc) {
        String coordinateName;
        switch (loc.getCoordinateType()) {
            case 0:
                coordinateName = "wgs84";
                break;
            default:
                coordinateName = "gcj02";
                break;
        }

        return coordinateName;
    }

    /**
     * Derives the vendor from getCoordinateName, so it gives one vendor for type 0 and a second
     * vendor for every other type.
     */
    public static String getCoordinateString(@NonNull DIDILocation loc) {
        return MapVendorSelector.vendorForCoordSystem(getCoordinateName(loc)).toString();
    }

    public static CoordinateType toCoordinateType(@Nullable DIDILocation location) {
        CoordinateType coordinateType;
        if (location == null) {
            coordinateType = CoordinateType.GCJ_02;
        } else {
            switch (location.getCoordinateType()) {
                case 0:
                    coordinateType = CoordinateType.WGS_84;
                    break;
                default:
                    coordinateType = CoordinateType.GCJ_02;
                    break;
            }
        }
        return coordinateType;
    }

    /**
     * Scales both values by 1e5 and rounds them, joins them as "lat,lng", then reverses the whole
     * string. For example, lat 39.9 and lng 116.3 give "3990000,11630000", which is returned as
     * "00003611,0000993".
     */
    public static String toLatLngString(double lng, double lat) {
        // 25 chars is enough for two 11-char ints and the comma.
        StringBuilder sb = new StringBuilder(25);
        sb.append((int) Math.round(lat * 1e5)).append(",")
                .append((int) Math.round(lng * 1e5));
        return sb.reverse().toString();
    }
}
