package com.didi.carmate.common.layer.biz.route;

import com.didi.carmate.common.model.pub.BtsPubDriverActiveRouteInfo;

/**
 * The answer of a route publish that a page started and another page goes on with (set, then taken
 * once with get and set(null)).
 */
public final class ActiveRouteCache {

    private static BtsPubDriverActiveRouteInfo info;

    private ActiveRouteCache() {
    }

    public static BtsPubDriverActiveRouteInfo get() {
        return info;
    }

    public static void set(BtsPubDriverActiveRouteInfo routeInfo) {
        info = routeInfo;
    }
}
