/*
 * Stand-in for the driving-safety SDK's host app kinds (com.didichuxing.tracklib.AppSource).
 */
package com.didichuxing.tracklib;

public enum AppSource {
    DIDI_PASSENGER, DIDI_HITCHHIKING
}
