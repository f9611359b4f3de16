/*
 * Request spec that cancels a route. It sends only route_id to the cancelroute path under the
 * environment's API base URL, using the service name btsListACancelRouteReq; it differs from the
 * cancel-check request only in path, service name and the lack of degree_num.
 */
package com.didi.carmate.list.a.req;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 取消路线，答为 BtsListSimpleModel
 */
public class BtsListADrvCancelCheckSimpleReq implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    public BtsListADrvCancelCheckSimpleReq(String routeId) {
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
        return "listapi/base/driver/cancelroute";
    }
}
