/*
 * Describes the RPC that loads the whole driver waiting page for one route. route_id is its only
 * parameter, and the overrides point the call at the waitinfo path on the configured API host.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主等待页，答为 SprListDrvPageModel
 */
public class SprListDrvPageRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public SprListDrvPageRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "sprListDrvPageRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/driver/waitinfo";
    }
}
