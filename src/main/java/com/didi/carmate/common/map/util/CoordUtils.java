/*
 * Static helpers that turn location objects from the location SDK into map and navigation models.
 * They compare and measure points, and translate a coordinate system name ("bd09", "gcj02",
 * "wgs84") into a numeric type, map source name, vendor or country code. Each translation falls
 * back to the gcj02 result for null, empty or unknown input. coordSystemToCountry and
 * countryToVendor chain: "wgs84" gives "TW", which gives Google, and every other system ends at
 * the default vendor.
 */
package com.didi.carmate.common.map.util;

import android.text.TextUtils;

import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.carmate.common.map.model.Address;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;

public class CoordUtils {
    public static final String COORD_BD09 = "bd09";//百度
    public static final String COORD_GCJ02 = "gcj02";//高德、腾讯
    public static final String COORD_WGS84 = "wgs84";//谷歌

    /**
     * Returns null for null input; accuracy is truncated by the int cast, e.g. 12.9 becomes 12.
     */
    public static GpsLocation toGpsLocation(DIDILocation didiLocation) {
        if (didiLocation == null) {
            return null;
        }
        GpsLocation gpsLocation = new GpsLocation();
        gpsLocation.longitude = didiLocation.getLongitude();
        gpsLocation.latitude = didiLocation.getLatitude();
        gpsLocation.altitude = didiLocation.getAltitude();
        gpsLocation.accuracy = (int) didiLocation.getAccuracy();
        gpsLocation.velocity = didiLocation.getSpeed();
        gpsLocation.time = didiLocation.getTime();
        gpsLocation.direction = didiLocation.getBearing();
        gpsLocation.provider = didiLocation.getProvider();
        return gpsLocation;
    }

    /**
     * Null-safe; note that LatLng takes latitude first, the reverse of distanceBetween's argument
     * order below.
     */
    public static LatLng locationToLatLng(DIDILocation location) {
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * False if either address is null; otherwise POI id, display name and coordinates must all
     * match. TextUtils.equals counts two null ids or names as equal.
     */
    public static boolean isSameAddress(Address addr1, Address addr2) {
        return addr1 != null && addr2 != null &&
                TextUtils.equals(addr1.getPoiId(), addr2.getPoiId()) &&
                TextUtils.equals(addr1.getDisplayName(), addr2.getDisplayName()) &&
                LatLngUtil.isSameLatLng(addressToLatLng(addr1), addressToLatLng(addr2));
    }

    private static LatLng addressToLatLng(Address address) {
        return new LatLng(address.getLat(), address.getLng());
    }

    /**
     * calculate the distance
     */
    public static double distanceBetween(LatLng left, LatLng right) {
        return LatLngUtil.getDistance(
                left.longitude,
                left.latitude,
                right.longitude,
                right.latitude);
    }

    /**
     * "gcj02" gives 2, "wgs84" gives 3, "bd09" gives 1; null, empty or unknown strings also give
     * 2.
     */
    public static int coordSystemToType(String coordSystem) {
        int type = 2;
        if (!TextUtils.isEmpty(coordSystem)) {
            switch (coordSystem) {
                case COORD_GCJ02:
                    type = 2;
                    break;
                case COORD_WGS84:
                    type = 3;
                    break;
                case COORD_BD09:
                    type = 1;
                    break;
            }
        }
        return type;
    }

    /**
     * Inverse of coordSystemToType; any type other than 1, 2 or 3 yields "gcj02". So an unknown
     * string round-trips as "foo" to 2 to "gcj02".
     */
    public static String typeToCoordSystem(int type) {
        String coordSystem = COORD_GCJ02;
        switch (type) {
            case 3:
                coordSystem = COORD_WGS84;
                break;
            case 1:
                coordSystem = COORD_BD09;
                break;
            case 2:
                coordSystem = COORD_GCJ02;
                break;
        }
        return coordSystem;
    }

    /**
     * "gcj02" gives "tmap", "bd09" gives "bmap", "wgs84" gives "gmap"; null, empty or unknown
     * strings give "tmap".
     */
    public static String getMapSourceName(String coordSystem) {
        String mapSource = "tmap";
        if (TextUtils.isEmpty(coordSystem)) {
            return mapSource;
        }
        switch (coordSystem) {
            case CoordUtils.COORD_GCJ02:
                mapSource = "tmap";
                break;
            case CoordUtils.COORD_BD09:
                mapSource = "bmap";
                break;
            case CoordUtils.COORD_WGS84:
                mapSource = "gmap";
                break;
        }
        return mapSource;
    }

    /**
     * Gives the same results as MapVendorSelector.vendorForCoordSystem: only "wgs84" maps to
     * Google, and "bd09" stays on the default vendor.
     */
    public static MapVendor coordSystemToVendor(String coordSystem) {
        MapVendor vendor = MapVendorSelector.defaultVendor;
        if (TextUtils.isEmpty(coordSystem)) {
            return vendor;
        }
        switch (coordSystem) {
            case CoordUtils.COORD_GCJ02:
                vendor = MapVendorSelector.defaultVendor;
                break;
            case CoordUtils.COORD_BD09:
                vendor = MapVendorSelector.defaultVendor;
                break;
            case CoordUtils.COORD_WGS84:
                vendor = MapVendor.GOOGLE;
                break;
        }
        return vendor;
    }

    /**
     * Copies the same fields as toGpsLocation into the map-picker Location model, with the same
     * null handling and int truncation of accuracy.
     */
    public static Location toLocation(DIDILocation location) {
        if (location == null) {
            return null;
        }
        Location mapLocation = new Location();
        mapLocation.longtitude = location.getLongitude();
        mapLocation.latitude = location.getLatitude();
        mapLocation.altitude = location.getAltitude();
        mapLocation.accuracy = (int) location.getAccuracy();
        mapLocation.speed = location.getSpeed();
        mapLocation.time = location.getTime();
        mapLocation.bearing = location.getBearing();
        mapLocation.provider = location.getProvider();
        return mapLocation;
    }

    /**
     * Only "wgs84" gives "TW"; "gcj02", "bd09" and any other input give "CN".
     */
    public static String coordSystemToCountry(String coordSystem) {
        String country = "CN";
        if (TextUtils.isEmpty(coordSystem)) {
            return country;
        }
        switch (coordSystem) {
            case CoordUtils.COORD_GCJ02:
                country = "CN";
                break;
            case CoordUtils.COORD_BD09:
                country = "CN";
                break;
            case CoordUtils.COORD_WGS84:
                country = "TW";
                break;
        }
        return country;
    }

    /**
     * Exact, case-sensitive match: "TW" gives Google, while "tw", "CN" or empty give the default
     * vendor.
     */
    public static MapVendor countryToVendor(String country) {
        MapVendor vendor = MapVendorSelector.defaultVendor;
        if (TextUtils.isEmpty(country)) {
            return vendor;
        }
        switch (country) {
            case "TW":
                vendor = MapVendor.GOOGLE;
                break;
        }
        return vendor;
    }
}
