/*
 * Describes one RPC that fetches the passenger waiting page's route card for an order and route.
 * The two public fields go out under the keys named in their ParamName annotations, and the three
 * overrides give the service name, base URL and path.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客等待页单独刷新路线卡片，答为 SprListAPsgPageModel
 */
public class PsgRouteRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    public PsgRouteRequest(String orderId, String routeId) {
        this.orderId = orderId;
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "sprListPsgWaitInfoGetMoreReq";
    }

    @Override
    public String getBaseUrl() {
        // Reads FwEnvironment.apiBaseUrl on each call, so the host in effect when the call is made
        // is the one used.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/routeinfo";
    }
}
