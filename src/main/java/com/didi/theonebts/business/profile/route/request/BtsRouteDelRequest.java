/*
 * Parameter set for the delRoute call, which sends only route_id to routeapi/base/user/delete and
 * gets a plain BtsBaseObject back.
 */
package com.didi.theonebts.business.profile.route.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsRouteDelRequest implements ServiceSpec<IBtsProfileNetService> {

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * The id is stored as given; nothing checks it for null or empty.
     */
    public BtsRouteDelRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "delRoute";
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
