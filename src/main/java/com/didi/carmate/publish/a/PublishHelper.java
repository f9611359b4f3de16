/*
 * Adds and removes listeners that are told when publishing a route succeeds.
 */
package com.didi.carmate.publish.a;

/**
 * 发布服务：发布成功通知监听者
 */
public interface PublishHelper {

    void addListener(PublishEvents.RouteListener listener);

    void removeListener(PublishEvents.RouteListener listener);
}
