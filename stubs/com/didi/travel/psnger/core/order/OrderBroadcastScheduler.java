/*
 * Stand-in for the passenger travel SDK's order broadcast scheduler
 * (com.didi.travel.psnger.core.order.OrderBroadcastScheduler): the SDK would poll the order state from its
 * server and broadcast it; here it only keeps which order it follows and whether it runs.
 */
package com.didi.travel.psnger.core.order;

import android.content.Context;

public class OrderBroadcastScheduler {
    private final OrderManager orderManager;
    private volatile String orderId;
    private volatile boolean running;
    private volatile long intervalMills;

    public OrderBroadcastScheduler(Context context, OrderManager orderManager, String orderId) {
        this.orderManager = orderManager;
        setOrderId(orderId);
    }

    public void start(boolean isRecover, long intervalMills, int broadcastTimeType, long departureTime, long createTime) {
        this.intervalMills = intervalMills;
        this.running = true;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        if (orderManager != null) {
            orderManager.setCurrentOrderId(orderId);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isRunning() {
        return running;
    }

    public long getIntervalMills() {
        return intervalMills;
    }

    public void cancel(boolean mayInterrupt) {
        running = false;
    }
}
