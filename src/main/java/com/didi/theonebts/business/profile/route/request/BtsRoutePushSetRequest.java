/*
 * Parameter set for the setRoutePush call to routeapi/base/user/setpushswitch, carrying a route id
 * and four push switches taken from a BtsRoutePushInfo. No location or name fields are part of
 * this request.
 */
package com.didi.theonebts.business.profile.route.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.theonebts.business.profile.route.response.BtsRoutePushInfo;

public class BtsRoutePushSetRequest implements ServiceSpec<IBtsProfileNetService> {

    @ParamName(name = "route_id")           public String routeId;

    @ParamName(name = "workday_route_push") public int workdayRoute;
    @ParamName(name = "weekend_route_push") public int weekendRoute;
    @ParamName(name = "workday_order_push") public int workdayOrder;
    @ParamName(name = "weekend_order_push") public int weekendOrder;


    public BtsRoutePushSetRequest(BtsRoutePushInfo info) {
        this.routeId = info.routeId;

        // Booleans become 1 or 0, the same encoding the add and modify requests use.
        this.workdayRoute = (info.openInviteWork) ? 1 : 0;
        this.weekendRoute = (info.openInviteRest) ? 1 : 0;
        this.workdayOrder = (info.openOrderWork) ? 1 : 0;
        this.weekendOrder = (info.openOrderRest) ? 1 : 0;
    }

    @Override
    public String getServiceName() {
        return "setRoutePush";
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
