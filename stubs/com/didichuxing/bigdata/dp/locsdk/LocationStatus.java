/*
 * Stand-in for the location SDK's provider status (com.didichuxing.bigdata.dp.locsdk.LocationStatus);
 * plain data.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class LocationStatus {
    public String provider;
    public int status;
}
