/*
 * Stand-in for the driving-safety SDK's fatigue callback (com.didichuxing.tracklib.OnFatigueCallback).
 */
package com.didichuxing.tracklib;

public interface OnFatigueCallback {
    /** Minutes driven without a break. */
    void onDriving(int duration);
}
