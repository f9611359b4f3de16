/*
 * Stand-in for the maker's nation SDK helper: the map coordinate types and location app ids that
 * the nation components answer with.
 */
package com.didi.sdk.nation;

public class NationTypeUtil {

    /** Coordinate systems of the map SDKs, by name and by number. */
    public enum MapType {
        MAPTYPE_SOSO("soso", 1);

        private final String mapTypeString;
        private final int mapTypeInt;

        MapType(String mapTypeString, int mapTypeInt) {
            this.mapTypeString = mapTypeString;
            this.mapTypeInt = mapTypeInt;
        }

        public String getMapTypeString() {
            return mapTypeString;
        }

        public int getMapTypeInt() {
            return mapTypeInt;
        }
    }

    /** The map type name of this build (the only map type: soso). */
    public static String getMapTypeString() {
        return MapType.MAPTYPE_SOSO.getMapTypeString();
    }

    /** The device's offset from UTC in minutes, as the web pages take it. */
    public static int getTimeZoneUtcOffset() {
        return java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** The origin id of this app (1: the China passenger app). */
    public static String getOriginID() {
        return "1";
    }

    /** The app ids the location SDK is started with. */
    public enum LocAppid {
        PASSENGER("passenger");

        private final String appid;

        LocAppid(String appid) {
            this.appid = appid;
        }

        public String getAppid() {
            return appid;
        }
    }
}
