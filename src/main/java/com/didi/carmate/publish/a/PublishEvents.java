/*
 * Groups the listener interface called when publishing a route succeeds.
 */
package com.didi.carmate.publish.a;

/**
 * 发布页的事件
 */
public interface PublishEvents {

    interface RouteListener {
        void publishRouteSuccess();
    }
}
