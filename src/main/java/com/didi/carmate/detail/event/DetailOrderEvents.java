/*
 * Static registry that passes an order cancellation to every registered listener. Because the list
 * is copy-on-write, a listener can unregister during notifyOrderCancelled without breaking the
 * loop, which iterates over a snapshot.
 */
package com.didi.carmate.detail.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 详情页订单事件: 订单取消后通知打开着的详情页.
 */
public final class DetailOrderEvents {

    public interface Listener {
        void onOrderCancelled(String orderId);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private DetailOrderEvents() {
    }

    public static void register(Listener listener) {
        // Registering the same listener twice keeps a single entry, so it is called once per
        // notification.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyOrderCancelled(String orderId) {
        for (Listener listener : LISTENERS) {
            listener.onOrderCancelled(orderId);
        }
    }
}
