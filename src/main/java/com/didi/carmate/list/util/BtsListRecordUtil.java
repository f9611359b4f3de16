/*
 * Keeps per-route records in static maps for the life of the process: which order and pack ids
 * were viewed, and whether the auto-invite banner was shown.
 */
package com.didi.carmate.list.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 按路线记下：看过的订单/顺路包，自动邀约 banner 是否展示过（进程内）
 */
public class BtsListRecordUtil {
    private static final Map<String, Set<String>> viewedOrders = new HashMap<>();
    private static final Map<String, Set<String>> viewedPacks = new HashMap<>();
    private static final Set<String> bannerShown = new HashSet<>();

    public static boolean shouldShowAutoInviteBanner(String routeId) {
        return !bannerShown.contains(routeId);
    }

    public static void setAutoInviteBannerShown(String routeId) {
        // Entries are only added, and clearViewed leaves this set alone, so each route shows the
        // banner at most once per process.
        bannerShown.add(routeId);
    }

    public static Set<String> getViewedOrderIds(String routeId) {
        return get(viewedOrders, routeId);
    }

    public static Set<String> getViewedPackIds(String routeId) {
        return get(viewedPacks, routeId);
    }

    public static void clearViewed(String routeId) {
        viewedOrders.remove(routeId);
        viewedPacks.remove(routeId);
    }

    /**
     * Creates and stores an empty set on first lookup, so callers record a view by adding to the
     * returned set. For example, the first getViewedOrderIds call for a route returns a new empty
     * set, and later calls return that same set.
     */
    private static Set<String> get(Map<String, Set<String>> map, String routeId) {
        Set<String> set = map.get(routeId);
        if (set == null) {
            set = new HashSet<>();
            map.put(routeId, set);
        }
        return set;
    }
}
