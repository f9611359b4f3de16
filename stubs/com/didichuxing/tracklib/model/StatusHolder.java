/*
 * Stand-in for the driving-safety SDK's status flags holder (com.didichuxing.tracklib.model.StatusHolder).
 */
package com.didichuxing.tracklib.model;

public interface StatusHolder {
    int getStatusFlags();
}
