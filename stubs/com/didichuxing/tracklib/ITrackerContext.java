/*
 * Stand-in for the driving-safety SDK's host context (com.didichuxing.tracklib.ITrackerContext): who drives,
 * where, and the gateway keys.
 */
package com.didichuxing.tracklib;

public interface ITrackerContext {
    String getAppKey();

    String getAppSecret();

    String getDriverId();

    String getToken();

    int getBizType();

    Country getCountry();

    GPSCoordinate getGPSCoordinate();

    AppSource getAppSource();
}
