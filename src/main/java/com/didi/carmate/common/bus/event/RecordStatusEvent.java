package com.didi.carmate.common.bus.event;

/**
 * Posted on the carpool event bus when the trip recording of an order changed.
 */
public class RecordStatusEvent {

    public final String orderId;
    public final int role;

    public RecordStatusEvent(String orderId, int role) {
        this.orderId = orderId;
        this.role = role;
    }
}
