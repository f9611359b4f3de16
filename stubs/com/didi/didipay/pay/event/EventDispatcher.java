/*
 * Stand-in for the DiDi Pay cashier SDK's EventDispatcher: another name for the one event bus (EventBus).
 */
package com.didi.didipay.pay.event;

public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
