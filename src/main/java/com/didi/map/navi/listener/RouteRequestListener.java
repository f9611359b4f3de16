package com.didi.map.navi.listener;

import com.didi.navi.core.model.NaviRoute;

import java.util.ArrayList;

/**
 * 导航路线规划结果回调
 */
public interface RouteRequestListener {
    /**
     * 路线准备
     */
    void onRoutePrepare();
    
    /**
     * 路线规划成功
     * @param listRoutes 导航路线列表
     * @param strategyRecommend 推荐路线选择
     */
    void onRoutesLoaded(ArrayList<NaviRoute> listRoutes, String strategyRecommend);

    /**
     * Route planning has started; results come later through onRoutesLoaded.
     */
    void onRouteStart();
    
    /**
     * 路线规划取消
     */
    void onRouteCancel();
}
