/*
 * Receives a walk line search's outcome, either a list of routes or an IOException.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.common.navigation.data.NaviRoute;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 自研线路搜索结果监听
 */
public interface IDidiWalkLineSearchCallback {
    /** routes 为空表示没有线路，参数不全时为 null */
    void onFinishToSearch(ArrayList<NaviRoute> routes);

    /**
     * Gets the IOException that stopped the search.
     */
    void onFailure(IOException e);
}
