/*
 * Parameter set for the getDriverRouteList call to routeapi/base/user/getlist, answered with a
 * BtsRouteList.
 */
package com.didi.theonebts.business.profile.route.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsRouteListRequest implements ServiceSpec<IBtsProfileNetService> {

    @ParamName(name = "route_id")           public String routeId;

    /**
     * Leaves routeId null, for a list request with no route id.
     */
    public BtsRouteListRequest() {
    }

    public BtsRouteListRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        // Matches the getDriverRouteList method name in IBtsProfileNetService.
        return "getDriverRouteList";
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
