/*
 * Keeps the last cacheable driver order status message for each order id. PushManager.dispatch
 * saves each such message, pages read it with getStatusMsg and drop it with clearMsg. A newer
 * message for the same order replaces the older one.
 */
package com.didi.carmate.common.push;

import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 车主订单状态推送的暂存: 可暂存的消息(见 canCacheMsg)按订单保存, 订单页渲染时取出弹窗, 处理后按订单清除.
 */
public final class PushHelper {

    /**
     * ConcurrentHashMap rejects null keys, which is why each method checks the order id for null.
     */
    private static final Map<String, BtsDrvOrderStatusChangedMsg> STATUS_MSGS = new ConcurrentHashMap<>();

    private PushHelper() {
    }

    static void saveStatusMsg(BtsDrvOrderStatusChangedMsg msg) {
        if (msg.canCacheMsg() && msg.getOrderId() != null) {
            STATUS_MSGS.put(msg.getOrderId(), msg);
        }
    }

    /** 订单暂存的状态消息, 没有时为 null */
    public static BtsDrvOrderStatusChangedMsg getStatusMsg(String orderId) {
        return orderId == null ? null : STATUS_MSGS.get(orderId);
    }

    /** 清除订单(topic 为订单号)暂存的消息 */
    public static void clearMsg(String topic) {
        if (topic != null) {
            STATUS_MSGS.remove(topic);
        }
    }
}
