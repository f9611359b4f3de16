/*
 * FavorRouteRefresher looks this up through ServiceLocator and calls refresh() after routes are
 * added or deleted.
 */
package com.didi.carmate.common.favor.route.api;

/**
 * 常用路线有变化时，由持有常用路线的页面（如首页）实现并刷新。
 */
public interface FavorRouteService {

    void refresh();
}
