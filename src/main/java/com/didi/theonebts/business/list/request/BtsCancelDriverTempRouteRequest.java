/*
 * Requests unPublishDriverRoute for a driver's temporary route, identified only by the route id
 * given to the constructor and carried as route_id.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsCancelDriverTempRouteRequest implements ServiceSpec<IBtsListRpcService> {
    @ParamName(name = "route_id")
    public String routeId;

    /**
     * The id is stored without checks, so a null id stays null.
     */
    public BtsCancelDriverTempRouteRequest(String id) {
        this.routeId = id;
    }

    @Override
    public String getServiceName() {
        return "unPublishDriverRoute";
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
