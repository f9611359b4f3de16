/*
 * Stand-in for the DiDi Pay cashier SDK's PayEventBus: another name for the one event bus (EventBus).
 */
package com.didi.didipay.pay.event;

public final class PayEventBus {

    private PayEventBus() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
