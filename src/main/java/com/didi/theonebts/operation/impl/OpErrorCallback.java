package com.didi.theonebts.operation.impl;

/**
 * Called when the given op beans could not be shown.
 */
public interface OpErrorCallback {
    void onError(Exception e);
}
