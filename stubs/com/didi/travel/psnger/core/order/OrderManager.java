/*
 * Stand-in for the passenger travel SDK's order service (com.didi.travel.psnger.core.order.OrderManager):
 * it keeps the order that the background service follows.
 */
package com.didi.travel.psnger.core.order;

public class OrderManager {
    private volatile String currentOrderId;

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    public void setCurrentOrderId(String orderId) {
        this.currentOrderId = orderId;
    }
}
