/*
 * Sends route queries, route choices and choice syncs through an RpcRouteService built in init.
 * Each call sends a map of string keys; queries and choices start it from the order's base
 * parameters. Replies become MultiRouteCallback or RouteSelectCallback calls, with network
 * failures and null replies reported as ERROR_NET. Calls made before init return without any
 * callback. After release, query and select replies are dropped until init runs again.
 */
package com.didi.sdk.psgroutechooser.request;

import android.content.Context;

import com.didi.sdk.psgroutechooser.ChooseRouteParams;
import com.didi.sdk.psgroutechooser.bean.route.MultiRouteResponse;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteServiceResponse;
import com.didi.sdk.psgroutechooser.callbacks.MultiRouteCallback;
import com.didi.sdk.psgroutechooser.callbacks.RouteSelectCallback;
import com.didi.sdk.psgroutechooser.util.LogUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * 通过多路线服务（RpcRouteService）发请求。网络失败的错误码为 -3
 */
public class RouteRequesterImpl implements RouteRequester {

    static final String ROUTE_SERVICE_URL = "https://route.map.example";
    public static final int ERROR_NET = -3;

    private RpcRouteService service;
    /**
     * release 之后到达的应答不再回调
     */
    private volatile boolean released;

    @Override
    public void init(Context context) {
        service = new RpcServiceFactory(context).newRpcService(RpcRouteService.class, ROUTE_SERVICE_URL);
        // Reset, so a requester released earlier delivers replies again after init.
        released = false;
    }

    @Override
    public void release() {
        released = true;
    }

    static HashMap<String, Object> baseParams(ChooseRouteParams params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A null params gives an empty map, so the request goes out without order or user fields.
        if (params != null) {
            map.put("order_id", params.getOrderId());
            map.put("passenger_id", params.getPassengerId());
            map.put("driver_id", params.getDriverId());
            map.put("biz_type", params.getBizType());
            map.put("token", params.getToken());
        }
        return map;
    }

    @Override
    public void requestRoutes(final boolean isAutoSelect, boolean isOnTrip, ChooseRouteParams params,
                              boolean isAutoRefresh, final boolean isSearchCallbackNeedSet,
                              final MultiRouteCallback callback) {
        if (service == null) {
            return;
        }
        // onSearchStart runs synchronously before the request is sent, and only when callbacks are
        // wanted.
        if (isSearchCallbackNeedSet && callback != null) {
            callback.onSearchStart();
        }
        HashMap<String, Object> map = baseParams(params);
        // The stage is sent as "on_trip" or "wait_pick"; the auto_select and refresh flags are
        // sent as 1 or 0.
        map.put("stage", isOnTrip ? "on_trip" : "wait_pick");
        map.put("auto_select", isAutoSelect ? 1 : 0);
        map.put("refresh", isAutoRefresh ? 1 : 0);
        service.getRoutes(map, new RpcService.Callback<RouteServiceResponse>() {
            @Override
            public void onSuccess(RouteServiceResponse result) {
                // With isSearchCallbackNeedSet false, the reply is discarded entirely.
                if (released || !isSearchCallbackNeedSet || callback == null) {
                    return;
                }
                if (result == null || result.errno != 0 || result.data == null) {
                    // A null reply counts as ERROR_NET; otherwise the server errno is passed on,
                    // e.g. errno 0 with no data reaches onSearchFail(0).
                    callback.onSearchFail(result == null ? ERROR_NET : result.errno);
                } else {
                    callback.onSearchSuccess(result.data);
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.log("--RouteRequesterImpl-requestRoutes-onFailure: " + e);
                if (!released && isSearchCallbackNeedSet && callback != null) {
                    callback.onSearchFail(ERROR_NET);
                }
            }
        });
    }

    @Override
    public void selectRoute(ChooseRouteParams params, boolean isOnTrip, final String traceId,
                            final RouteInfo routeInfo, final RouteSelectCallback callback) {
        // A null route returns before onSelectStart, so the callback hears nothing.
        if (service == null || routeInfo == null) {
            return;
        }
        if (callback != null) {
            callback.onSelectStart();
        }
        HashMap<String, Object> map = baseParams(params);
        map.put("stage", isOnTrip ? "on_trip" : "wait_pick");
        map.put("route_id", routeInfo.routeId);
        map.put("route_label", routeInfo.routeLabel);
        map.put("trace_id", traceId);
        service.selectRoute(map, new RpcService.Callback<RouteServiceResponse>() {
            @Override
            public void onSuccess(RouteServiceResponse result) {
                if (released || callback == null) {
                    return;
                }
                // Only errno 0 counts as success. The reply data is not read, and the routeInfo
                // that was sent is handed back.
                if (result != null && result.errno == 0) {
                    callback.onSelectSuccess(routeInfo, traceId);
                } else {
                    callback.onSelectFail(result == null ? ERROR_NET : result.errno, traceId);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (!released && callback != null) {
                    callback.onSelectFail(ERROR_NET, traceId);
                }
            }
        });
    }

    @Override
    public void syncSelectedRoute(String orderId, MultiRouteResponse response, long routeId, String routeLabel) {
        if (service == null) {
            return;
        }
        // Does not use baseParams, so only the order id identifies the order here; a null response
        // sends group_id 0.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("order_id", orderId);
        map.put("group_id", response == null ? 0 : response.groupId);
        map.put("route_id", routeId);
        map.put("route_label", routeLabel);
        // Fire and forget: both outcomes are only logged, and replies are logged even after
        // release.
        service.syncRoute(map, new RpcService.Callback<RouteServiceResponse>() {
            @Override
            public void onSuccess(RouteServiceResponse result) {
                LogUtil.log("--RouteRequesterImpl-syncSelectedRoute-errno: " + (result == null ? "null" : result.errno));
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.log("--RouteRequesterImpl-syncSelectedRoute-onFailure: " + e);
            }
        });
    }
}
