/*
 * Static helper that tells whichever FavorRouteService is registered with ServiceLocator to
 * refresh.
 */
package com.didi.carmate.common.favor.route.util;

import com.didi.carmate.common.favor.route.api.FavorRouteService;
import com.didi.carmate.framework.ServiceLocator;

/**
 * 常用路线增删后通知其他展示常用路线的页面刷新。
 */
public final class FavorRouteRefresher {

    private FavorRouteRefresher() {
    }

    public static void refresh() {
        FavorRouteService service = ServiceLocator.get(FavorRouteService.class);
        // If no page has registered the service, the call does nothing.
        if (service != null) {
            service.refresh();
        }
    }
}
