/*
 * Describes the query for the safety panel's data: title, trips and tools. Each public field is
 * one query parameter under its ParamName, and the service name selects getSafePanel on
 * ISafeCenterService. SafeDataStore and SafeCenterManager fill it in, and they differ only in how
 * they set active.
 */
package com.didi.carmate.common.safe.center.common.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 安全面板数据：按角色、订单（或路线）取面板的标题、行程、安全工具。
 */
public class BtsSafePanelRequest implements BtsRequest<ISafeCenterService> {

    @ParamName(name = "role")
    public int role;
    @ParamName(name = "sex_type")
    public int sexType;
    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "order_status")
    public String orderStatus;
    @ParamName(name = "route_id")
    public String routeId;
    /**
     * Unlike the ball request, the panel request also sends the route status.
     */
    @ParamName(name = "route_status")
    public String routeStatus;
    @ParamName(name = "from_source")
    public int fromSource;
    @ParamName(name = "extra_data")
    public String extraData;
    /**
     * 1: the user opened the panel; 0: the panel opened for a danger is refreshed
     */
    @ParamName(name = "is_active")
    public int active;
    @ParamName(name = "shield_type")
    public int shieldType;

    @Override
    public String getServiceName() {
        // Must match the method name getSafePanel on ISafeCenterService.
        return "getSafePanel";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
