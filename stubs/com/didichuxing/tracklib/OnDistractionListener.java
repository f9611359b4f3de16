/*
 * Stand-in for the driving-safety SDK's distraction callback (com.didichuxing.tracklib.OnDistractionListener).
 */
package com.didichuxing.tracklib;

public interface OnDistractionListener {
    void onDistractionFound(RiskBehavior riskBehavior, long startTime, long endTime, double dif, double radar, float occur);
}
