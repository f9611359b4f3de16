/*
 * Describes the RPC that fetches the confirmation text shown before a driver cancels a route.
 * route_id is its only parameter, and the overrides point the call at the precancel path on the
 * configured API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 取消路线前的确认文案，答为 SprListDrvPreCancelModel
 */
public class SprListDrvPreCancelRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public SprListDrvPreCancelRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvPreCancelRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/precancel";
    }
}
