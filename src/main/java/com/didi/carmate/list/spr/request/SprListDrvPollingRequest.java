/*
 * Describes the RPC that asks whether the driver waiting page should keep polling for one route.
 * route_id is its only parameter, and the overrides point the call at the polling path on the
 * configured API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主等待页是否还需轮询，答为 SprListDrvCommonBoolResultModel（is_polling）
 */
public class SprListDrvPollingRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public SprListDrvPollingRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvCheckRollingRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/polling";
    }
}
