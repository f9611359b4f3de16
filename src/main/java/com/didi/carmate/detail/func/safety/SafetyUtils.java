/*
 * Reports the named trace event with the order id attached under the key order_id, built and sent
 * in one call chain.
 */
package com.didi.carmate.detail.func.safety;

import com.didi.carmate.microsys.Logger;

/**
 * 行程安全相关的埋点: 事件带上订单号.
 */
public final class SafetyUtils {

    private SafetyUtils() {
    }

    public static void track(String event, String orderId) {
        Logger.trace().event(event).add("order_id", orderId).report();
    }
}
