/*
 * A route row wrapping a BtsOrderListRouteInfo, reported as TYPE_ROUTE (3); the route info stays
 * null until it is assigned.
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;

public class RouteItem implements ListItem {

    public BtsOrderListRouteInfo routeInfo;

    public RouteItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_ROUTE;
    }
}
