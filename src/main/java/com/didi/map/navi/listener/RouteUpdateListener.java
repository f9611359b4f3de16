package com.didi.map.navi.listener;

import com.didi.navi.core.model.NaviRoute;

import java.util.ArrayList;

/**
 * 导航路线更新回调
 */
public interface RouteUpdateListener {
    /**
     * 重新规划路线后的路线更新
     * @param listRoutes 导航路线列表
     * @param strategyRecommend 推荐路线选择
     */
    void onRoutesUpdated(ArrayList<NaviRoute> listRoutes, String strategyRecommend);
    
    /**
     * 路线请求失败
     */
    void onRouteError();
}
