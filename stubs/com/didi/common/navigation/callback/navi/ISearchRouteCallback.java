/*
 * Stand-in for the navigation SDK's route search callback (com.didi.common.navigation.callback.navi.ISearchRouteCallback).
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

public interface ISearchRouteCallback {
    void onBeginToSearch();

    /** The routes found (empty when none) and the engine's message. */
    void onFinishToSearch(ArrayList<NaviRoute> routes, String message);
}
