/*
 * Process-wide singleton that caches each order's notice list and last update time and fans
 * freshly fetched notices out to registered listeners. The three entry points, requestNotice,
 * updateOrder and sendSafeMsgTip, all go through fetch. fetch sends an OrderNoticeRequest, stores
 * the reply's msgTips with setNotice, then runs a NoticeCallback that notifies listeners. The two
 * maps are guarded by the instance lock through synchronized methods; the listener list is a
 * CopyOnWriteArrayList iterated without the lock.
 */
package com.didi.carmate.common;

import android.text.TextUtils;

import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.push.model.BtsOrderNoticeUpdateMsg2;
import com.didi.carmate.common.request.OrderNoticeRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 订单消息中心：按订单保存详情页消息栏的消息（OrderNotice）及其更新时间。推送来了（消息正文为空、
 * 订单有变化或安全提示）就向服务端拉取该订单的消息，存下后通知注册的页面。
 */
public final class BtsEventCenter {

    private static final String TAG = "BtsEventCenter";

    private static final BtsEventCenter INSTANCE = new BtsEventCenter();

    /**
     * Copy-on-write, so listeners may register or unregister during a notification loop without
     * breaking it.
     */
    private final List<BtsEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by order id. Both maps are read and written only inside synchronized methods.
     */
    private final Map<String, List<OrderNotice>> mNotices = new HashMap<>();
    private final Map<String, Long> mNoticeTimes = new HashMap<>();

    private BtsEventCenter() {
    }

    public static BtsEventCenter getInstance() {
        return INSTANCE;
    }

    public void register(BtsEventListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(BtsEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 订单当前的消息，没有时为空列表。
     */
    public synchronized List<OrderNotice> getNotices(String orderId) {
        List<OrderNotice> notices = orderId == null ? null : mNotices.get(orderId);
        // Returns a fresh copy, so callers can change it without touching the cache.
        return notices == null ? new ArrayList<OrderNotice>() : new ArrayList<>(notices);
    }

    /**
     * 订单消息最后一次更新的时间（毫秒），没有时为 0。
     */
    public synchronized long getNoticeTime(String orderId) {
        Long time = orderId == null ? null : mNoticeTimes.get(orderId);
        return time == null ? 0 : time;
    }

    /**
     * 页面用自己拿到的消息替换订单的消息，null 清空。
     */
    public synchronized void setNotice(String orderId, List<OrderNotice> notices) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (notices == null) {
            mNotices.remove(orderId);
        } else {
            // Stored as a copy. The time is refreshed even when the list is cleared with null.
            mNotices.put(orderId, new ArrayList<>(notices));
        }
        mNoticeTimes.put(orderId, System.currentTimeMillis());
    }

    public synchronized void clearNotices(String orderId) {
        if (orderId != null) {
            mNotices.remove(orderId);
            mNoticeTimes.remove(orderId);
        }
    }

    /**
     * 推送消息没有正文时拉取订单消息：存下后先回调 listener，再通知注册的页面。
     */
    public void requestNotice(final BtsOrderNoticeUpdateMsg2 msg, final String orderId, String carpoolId,
                              String routeId, int role, final BtsEventListener listener) {
        // The caller's listener is called first and then skipped in the loop, so a caller that is
        // also registered is not told twice.
        fetch(orderId, carpoolId, routeId, role, new NoticeCallback() {
            @Override
            void onNotice(BtsNoticeModel model) {
                if (listener != null) {
                    listener.onNoticeReceived(msg, model);
                }
                for (BtsEventListener l : mListeners) {
                    if (l != listener) {
                        l.onNoticeReceived(msg, model);
                    }
                }
            }
        });
    }

    /**
     * 订单有变化（如安全中心推送），重新拉取订单消息并通知页面。
     */
    public void updateOrder(String orderId, String carpoolId, String routeId, int role) {
        // Takes the same path as sendSafeMsgTip: listeners get onNoticeReceivedForOrder.
        fetchForOrder(orderId, carpoolId, routeId, role);
    }

    /**
     * 安全提示更新，重新拉取订单消息并通知页面。
     */
    public void sendSafeMsgTip(String orderId, String carpoolId, String routeId, int role) {
        fetchForOrder(orderId, carpoolId, routeId, role);
    }

    private void fetchForOrder(final String orderId, String carpoolId, String routeId, int role) {
        fetch(orderId, carpoolId, routeId, role, new NoticeCallback() {
            @Override
            void onNotice(BtsNoticeModel model) {
                for (BtsEventListener l : mListeners) {
                    l.onNoticeReceivedForOrder(orderId, model);
                }
            }
        });
    }

    private void fetch(final String orderId, String carpoolId, String routeId, int role,
                       final NoticeCallback callback) {
        // An empty order id sends nothing, and no callback runs.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Logger.net().send(new OrderNoticeRequest(orderId, carpoolId, routeId, role),
                new BtsNetCallback<BtsNoticeModel>() {
                    @Override
                    public void onSuccess(BtsNoticeModel model) {
                        // A null model is dropped without touching the cache. Otherwise msgTips is
                        // stored before listeners hear of it (null clears the order's list), so
                        // getNotices called inside a listener already sees the new list.
                        if (model == null) {
                            return;
                        }
                        setNotice(orderId, model.msgTips);
                        callback.onNotice(model);
                    }

                    @Override
                    public void onFailure(int errNo, String errMsg, BtsNoticeModel model) {
                        // On failure the cache is unchanged and no listener is told.
                        Logger.log().info(TAG, "notice of " + orderId + " failed: " + errNo + " " + errMsg);
                    }
                });
    }

    /**
     * Lets each entry point choose which listener method a successful fetch triggers.
     */
    private abstract static class NoticeCallback {
        abstract void onNotice(BtsNoticeModel model);
    }

    public interface BtsEventListener {

        /**
         * 推送（BtsOrderNoticeUpdateMsg2）的订单消息拉到了。
         */
        void onNoticeReceived(BtsOrderNoticeUpdateMsg2 msg, BtsNoticeModel model);

        /**
         * 订单的消息更新了。
         */
        void onNoticeReceivedForOrder(String orderId, BtsNoticeModel model);
    }
}
