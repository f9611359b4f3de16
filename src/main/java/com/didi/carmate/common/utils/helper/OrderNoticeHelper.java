/*
 * Keeps one notification id per order id in a single shared instance, so the code that posts a
 * notice and the code that opens the order can meet. clearNotice takes the record out of the map
 * and then cancels that notification in the system tray. The map is only touched under the
 * instance lock.
 */
package com.didi.carmate.common.utils.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单通知栏消息：记下每个订单最近一条通知的 id，订单页打开或弹窗处理后清掉。
 */
public final class OrderNoticeHelper {

    private static final OrderNoticeHelper INSTANCE = new OrderNoticeHelper();

    private final Map<String, Integer> mNotices = new HashMap<>();

    private OrderNoticeHelper() {
    }

    public static OrderNoticeHelper get() {
        return INSTANCE;
    }

    /**
     * 记下订单的通知 id，同一订单的新通知替换旧的。
     */
    public synchronized void putNotice(String orderId, int notificationId) {
        // Null or empty order ids are ignored. A second call for the same order overwrites the id,
        // so only the latest notice is cancelled later.
        if (!TextUtils.isEmpty(orderId)) {
            mNotices.put(orderId, notificationId);
        }
    }

    public synchronized boolean hasNotice(String orderId) {
        return orderId != null && mNotices.containsKey(orderId);
    }

    /**
     * 清除订单的通知栏消息，没有时什么也不做。
     */
    public void clearNotice(String orderId) {
        Integer id;
        synchronized (this) {
            // The id is removed under the lock while the cancel below runs outside it, so a second
            // call for the same order finds nothing and returns.
            id = orderId == null ? null : mNotices.remove(orderId);
        }
        if (id == null) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) AppServiceProvider.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(id);
            }
        } catch (Exception e) {
            // Any failure while getting the service or cancelling is logged and swallowed. The
            // record is already gone, so it is never retried.
            Logger.get().e(e);
        }
    }
}
