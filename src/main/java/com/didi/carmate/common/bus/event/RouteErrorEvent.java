package com.didi.carmate.common.bus.event;

/**
 * Posted on the carpool event bus when the safety check of an order's route found the car off its
 * route (error true) or back on it.
 */
public class RouteErrorEvent {

    public final String orderId;
    public final int role;
    public final boolean error;

    public RouteErrorEvent(String orderId, int role, boolean error) {
        this.orderId = orderId;
        this.role = role;
        this.error = error;
    }
}
