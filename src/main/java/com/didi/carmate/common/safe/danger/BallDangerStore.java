/*
 * Keeps one danger-title store per order id for the safety ball, created on first use and never
 * removed from its static map.
 */
package com.didi.carmate.common.safe.danger;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全球的危险事件计时标题，按订单 id 各一份。
 */
public final class BallDangerStore extends DangerStore {

    private static final Map<String, BallDangerStore> STORES = new HashMap<>();

    private BallDangerStore() {
    }

    /**
     * The same id, null included, always returns the same store.
     */
    public static BallDangerStore of(String orderId) {
        BallDangerStore store = STORES.get(orderId);
        if (store == null) {
            store = new BallDangerStore();
            STORES.put(orderId, store);
        }
        return store;
    }
}
