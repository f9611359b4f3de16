/*
 * Describes the RPC that cancels a driver's route. The single route_id field is its only
 * parameter, and the overrides name the service and point it at the cancelroute path on the
 * configured API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 取消路线，答为 BtsListSimpleModel
 */
public class SprListDrvCancelRouteRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public SprListDrvCancelRouteRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "btsListACancelRouteReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/cancelroute";
    }
}
