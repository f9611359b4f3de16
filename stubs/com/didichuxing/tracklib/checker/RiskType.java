/*
 * Stand-in for the driving-safety SDK's checker kinds (com.didichuxing.tracklib.checker.RiskType).
 */
package com.didichuxing.tracklib.checker;

public enum RiskType {
    ACCELERATION, SPEEDING, OBD_GENERIC, DEC_AND_SWERVE, DEC_AND_SWERVE_V2
}
