/*
 * Tracks, for each Activity, the ordered set of order ids that page shows, and copies it into the
 * analytics page attribute order_ids as a comma-joined string. addOrder and removeOrder rewrite
 * the attribute only when the set really changes. release drops the page's entry, while bindOrder
 * sets global attributes that are separate from this per-page set.
 */
package com.didi.carmate.detail.trace;

import android.app.Activity;
import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 详情页埋点的订单号: 页面展示的全部订单号作为页面属性 order_ids 随埋点上报.
 */
public final class DetailTraceHelper {

    /**
     * Weak keys let a destroyed Activity's set be collected. LinkedHashSet keeps insertion order,
     * so adding "a" and then "b" reports "a,b".
     */
    private static final Map<Activity, Set<String>> ORDERS = new WeakHashMap<>();

    private DetailTraceHelper() {
    }

    public static void addOrder(Activity page, String orderId) {
        Set<String> ids = ORDERS.get(page);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            ORDERS.put(page, ids);
        }
        // add returns false for an id already present, so re-adding it skips the attribute write.
        if (ids.add(orderId)) {
            OmegaSDK.putPageAttr(page, "order_ids", TextUtils.join(",", ids));
        }
    }

    public static void removeOrder(Activity page, String orderId) {
        Set<String> ids = ORDERS.get(page);
        // Removing an unknown id, or removing from a page that was never tracked, writes nothing.
        if (ids != null && ids.remove(orderId)) {
            OmegaSDK.putPageAttr(page, "order_ids", TextUtils.join(",", ids));
        }
    }

    /**
     * 乘客页打开的订单及其车主: 之后的埋点都带上 (order_id, peer_uid).
     */
    public static void bindOrder(String peerUserId, String orderId) {
        // Global attributes reach all later events, not one page. The peer id is the first
        // argument and the order id the second.
        OmegaSDK.putGlobalAttr("order_id", orderId);
        OmegaSDK.putGlobalAttr("peer_uid", peerUserId);
    }

    public static void release(Activity page) {
        // Drops only the tracked set. The order_ids attribute already written to the page is not
        // cleared here.
        ORDERS.remove(page);
    }
}
