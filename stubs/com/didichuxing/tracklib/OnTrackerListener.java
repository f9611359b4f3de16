/*
 * Stand-in for the driving-safety SDK's risk callback (com.didichuxing.tracklib.OnTrackerListener).
 */
package com.didichuxing.tracklib;

public interface OnTrackerListener {
    void onRiskFound(RiskBehavior riskBehavior, double gForce);
}
