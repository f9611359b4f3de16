package com.didi.carmate.common.utils.helper;

import android.support.annotation.Nullable;

import com.didi.carmate.microsys.Logger;

/**
 * Notes the orders whose pages the user opened from a push.
 */
public final class OrderPushHelper {

    private static final OrderPushHelper INSTANCE = new OrderPushHelper();

    private OrderPushHelper() {
    }

    public static OrderPushHelper getInstance() {
        return INSTANCE;
    }

    public void onOrderOpened(@Nullable String orderId) {
        Logger.get().info("OrderPushHelper", "order opened from push: " + orderId);
    }
}
