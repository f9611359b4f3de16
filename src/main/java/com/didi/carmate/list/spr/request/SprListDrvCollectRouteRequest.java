/*
 * Describes the RPC that saves a driver's route as a favourite. route_id is its only parameter,
 * and the overrides name the service and point the call at the collectroute path on the configured
 * API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 收藏路线，答为 SprListDrvCollectRouteModel
 */
public class SprListDrvCollectRouteRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public SprListDrvCollectRouteRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvCollectRouteRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/collectroute";
    }
}
