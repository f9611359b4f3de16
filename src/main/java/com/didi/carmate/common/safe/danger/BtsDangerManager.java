/*
 * Hands out one danger manager per order id from a static map and keeps the listeners for that
 * order's danger points, bubbles and clearing.
 */
package com.didi.carmate.common.safe.danger;

import com.didi.carmate.common.safe.center.model.BtsDangerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 每个订单的危险信息: 把危险点、危险气泡和解除告诉监听者
 */
public class BtsDangerManager {

    private static final java.util.Map<String, BtsDangerManager> INSTANCES = new HashMap<>();

    /**
     * Copy-on-write: the list can be changed while it is iterated, and the iteration keeps a
     * snapshot.
     */
    private final List<DangerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized, so two threads asking for the same id get one shared instance.
     */
    public static synchronized BtsDangerManager getInstance(String orderId) {
        BtsDangerManager m = INSTANCES.get(orderId);
        if (m == null) {
            m = new BtsDangerManager();
            INSTANCES.put(orderId, m);
        }
        return m;
    }

    public void addListener(DangerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DangerListener listener) {
        listeners.remove(listener);
    }

    public interface DangerListener {
        void onDangerCleared();

        void onDangerBubble(int bubbleType, BtsDangerInfo.DangerDetail detail, CharSequence contentText);

        void onDangerDetail(BtsDangerInfo.DangerDetail detail);
    }
}
