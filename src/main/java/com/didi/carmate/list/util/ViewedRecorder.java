/*
 * Static shortcuts that add order or pack ids to the per-route viewed collections obtained from
 * BtsListRecordUtil, or that clear a route's records through it.
 */
package com.didi.carmate.list.util;

/**
 * 记下某路线上看过的订单/顺路包（与 BtsListRecordUtil 同一份记录）
 */
public final class ViewedRecorder {

    private ViewedRecorder() {
    }

    public static void markOrderViewed(String routeId, String orderId) {
        BtsListRecordUtil.getViewedOrderIds(routeId).add(orderId);
    }

    public static void markPackViewed(String routeId, String packId) {
        BtsListRecordUtil.getViewedPackIds(routeId).add(packId);
    }

    public static void clearRecords(String routeId) {
        BtsListRecordUtil.clearViewed(routeId);
    }
}
