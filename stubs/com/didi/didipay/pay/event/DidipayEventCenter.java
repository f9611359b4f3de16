/*
 * Stand-in for the DiDi Pay cashier SDK's DidipayEventCenter: another name for the one event bus (EventBus).
 */
package com.didi.didipay.pay.event;

public final class DidipayEventCenter {

    private DidipayEventCenter() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
