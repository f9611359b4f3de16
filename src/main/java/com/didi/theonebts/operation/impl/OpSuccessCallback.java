package com.didi.theonebts.operation.impl;

/**
 * Called once the given op beans have been parsed and shown.
 */
public interface OpSuccessCallback {
    void onSuccess();
}
