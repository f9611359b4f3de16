/*
 * A process-wide singleton that stores the keep-alive config per order id in a concurrent map.
 * start adds or replaces an order's entry.
 */
package com.didi.carmate.common.keeper;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单保活: 结束行程等接口带回的保活配置(keep_alive)按订单保存.
 */
public final class KeepAliveManager {

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread can see a partly
     * built instance.
     */
    private static volatile KeepAliveManager instance;

    private final Map<String, BtsKeepAliveModel> configs = new ConcurrentHashMap<>();

    private KeepAliveManager() {
    }

    public static KeepAliveManager getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                }
            }
        }
        return instance;
    }

    /** 按订单开始保活; 没有订单或配置时不做. */
    public void start(String orderId, BtsKeepAliveModel keepAlive) {
        if (orderId == null || keepAlive == null) {
            return;
        }
        // A later call for the same order replaces the earlier config.
        configs.put(orderId, keepAlive);
    }
}
