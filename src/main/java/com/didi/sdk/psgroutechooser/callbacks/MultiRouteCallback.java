/*
 * Route query callbacks. RouteRequesterImpl calls onSearchStart before sending, then either
 * success or failure.
 */
package com.didi.sdk.psgroutechooser.callbacks;

import com.didi.sdk.psgroutechooser.bean.route.MultiRouteResponse;

/**
 * 路线请求回调
 */
public interface MultiRouteCallback {

    void onSearchStart();

    void onSearchSuccess(MultiRouteResponse response);

    void onSearchFail(int errorCode);
}
