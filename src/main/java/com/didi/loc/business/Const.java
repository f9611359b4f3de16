/*
 * Holds shared settings for the location and POI lookup: the charset for request parameters, three
 * endpoint addresses, a time limit of 30000, and a cap of 30.
 */
package com.didi.loc.business;

public class Const {

    public static final String paramCharset = "UTF-8";

    public static final String LOCATE_POI_URL = "https://poi.service.example/mapapi/locationandpoiinfo";

    public static final String LOCATE_POI_URL_OFFLINE = "http://203.0.113.11:8096/mapapi/locationandpoiinfo";

    public static final String LOCATE_POI_URL_IP = "http://203.0.113.10:8099/mapapi/locationandpoiinfo";

    public static final long LOCATE_POI_VALIDATE_TIME = 30000;

    public static final int wifiMaxCount = 30;
}
