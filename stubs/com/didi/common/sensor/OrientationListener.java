/*
 * Stand-in for the map SDK's device orientation callback (com.didi.common.sensor.OrientationListener).
 */
package com.didi.common.sensor;

public interface OrientationListener {
    /** Angles in degrees; azimuth 0 is north. */
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
