/*
 * Stand-in for the navigation SDK's off-route re-search callback
 * (com.didi.common.navigation.callback.navi.ISearchOffRouteCallback). The stand-in engine never goes off route.
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

public interface ISearchOffRouteCallback {
    void onBeginToSearch();

    void onOffRouteRetryFail();

    void onNavigationFence();

    void onFinishToSearch(ArrayList<NaviRoute> routeList, String errorMsg);

    void onFinishParallelRoad(ArrayList<NaviRoute> routeList, String errorMsg);

    void onParallelRoadFail();
}
