package com.didi.carmate.publish;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;

/**
 * Tells the other pages what a publish page published.
 */
public final class PublishHelper {

    private static final PublishHelper INSTANCE = new PublishHelper();

    private PublishHelper() {
    }

    public static PublishHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A new route: lists of routes and the home page reload.
     */
    public void notifyRouteUpdate() {
        EventBusHelper.getInstance().post(new OrderRouteEvents.RouteRefreshEvent());
    }
}
