package com.didi.carmate.common.favor.route.model;

/**
 * 常用路线列表中的一项：路线（{@link FavorRouteBean}）或列表末尾的规则说明（{@link FavorRulesBean}）。
 */
public interface FavorRouteItem {
}
