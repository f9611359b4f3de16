/*
 * Stand-in for the driving-safety SDK's risk kinds (com.didichuxing.tracklib.RiskBehavior).
 */
package com.didichuxing.tracklib;

public enum RiskBehavior {
    ACCELERATION, DECELERATION, SWERVE, LANE_CHANGING, SPEEDING, DISTRACTION_PHONE, DISTRACTION_BACKGROUND, EXHAUSTION
}
