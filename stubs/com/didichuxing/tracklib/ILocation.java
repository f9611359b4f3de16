/*
 * Stand-in for the driving-safety SDK's location fix (com.didichuxing.tracklib.ILocation), as the host hands it in.
 */
package com.didichuxing.tracklib;

public interface ILocation {
    double getLatitude();

    double getLongitude();

    String getProvider();

    float getSpeed();

    double getAccuracy();

    long getTimeStamp();
}
