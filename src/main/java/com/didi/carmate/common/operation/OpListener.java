package com.didi.carmate.common.operation;

/**
 * Told when an op event of its page fires; listeners with a higher priority run first.
 */
public interface OpListener {

    int priority();

    void onTrigger();
}
