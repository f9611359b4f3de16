/*
 * Keeps one danger-title store per order id for the safety panel, apart from the ball's stores, so
 * one id gets two independent stores.
 */
package com.didi.carmate.common.safe.danger;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全面板的危险事件计时标题，按订单 id 各一份。
 */
public final class PanelDangerStore extends DangerStore {

    private static final Map<String, PanelDangerStore> STORES = new HashMap<>();

    private PanelDangerStore() {
    }

    /**
     * The same id, null included, always returns the same store.
     */
    public static PanelDangerStore of(String orderId) {
        PanelDangerStore store = STORES.get(orderId);
        if (store == null) {
            store = new PanelDangerStore();
            STORES.put(orderId, store);
        }
        return store;
    }
}
