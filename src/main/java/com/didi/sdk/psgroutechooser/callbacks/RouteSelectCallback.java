/*
 * Route selection callbacks. Both outcomes echo the trace id given to
 * RouteRequesterImpl.selectRoute.
 */
package com.didi.sdk.psgroutechooser.callbacks;

import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;

/**
 * 选路请求回调
 */
public interface RouteSelectCallback {

    void onSelectStart();

    void onSelectSuccess(RouteInfo routeInfo, String traceId);

    void onSelectFail(int errorCode, String traceId);
}
