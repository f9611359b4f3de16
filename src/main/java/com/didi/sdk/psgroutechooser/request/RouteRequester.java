/*
 * Contract for the route chooser's network calls. In RouteRequesterImpl, init must come before any
 * request, and release stops later replies from reaching callbacks.
 */
package com.didi.sdk.psgroutechooser.request;

import android.content.Context;

import com.didi.sdk.psgroutechooser.ChooseRouteParams;
import com.didi.sdk.psgroutechooser.bean.route.MultiRouteResponse;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.callbacks.MultiRouteCallback;
import com.didi.sdk.psgroutechooser.callbacks.RouteSelectCallback;

/**
 * 选路页的请求：查询路线、选中路线、同步生效路线
 */
public interface RouteRequester {

    void init(Context context);

    void release();

    /**
     * @param isAutoSelect            是否按结果自动选中路线
     * @param isOnTrip                是否行程中
     * @param isAutoRefresh           是否为刷新
     * @param isSearchCallbackNeedSet 是否回调 callback
     */
    void requestRoutes(boolean isAutoSelect, boolean isOnTrip, ChooseRouteParams params, boolean isAutoRefresh,
                       boolean isSearchCallbackNeedSet, MultiRouteCallback callback);

    /**
     * RouteRequesterImpl passes traceId back in both callback outcomes.
     */
    void selectRoute(ChooseRouteParams params, boolean isOnTrip, String traceId, RouteInfo routeInfo,
                     RouteSelectCallback callback);

    /**
     * Reports the chosen route without a result callback.
     */
    void syncSelectedRoute(String orderId, MultiRouteResponse response, long routeId, String routeLabel);
}
