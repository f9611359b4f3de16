package com.didi.map.navi.listener;

import com.didi.navi.core.model.NaviRoute;

/**
 * 导航路线计算结果回调
 */
public interface RouteResultListener {
    /**
     * 路线发生变化
     *
     * @param newRoute 新的路线信息
     */
    void onRouteChanged(NaviRoute newRoute);
}
