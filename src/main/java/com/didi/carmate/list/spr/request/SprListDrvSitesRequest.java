/*
 * Describes the RPC that lists a route's start and end stations. route_id is its only parameter,
 * and the overrides point the call at the stations path on the configured API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 路线的起终点站点列表，答为 SprListDrvSitesModel
 */
public class SprListDrvSitesRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public SprListDrvSitesRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvSitesRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/stations";
    }
}
