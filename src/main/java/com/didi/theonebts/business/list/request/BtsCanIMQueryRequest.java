/*
 * Asks through queryCanIM whether instant messaging is allowed for an order between its driver and
 * passenger. With no constructor, the caller fills the public fields directly, and inviteStatus
 * stays 0 unless set.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsCanIMQueryRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;
    @ParamName(name = "route_id")
    public String routeId;
    @ParamName(name = "scene_msg")
    public String sceneMsg;
    @ParamName(name = "role")
    public String role;
    @ParamName(name = "driver_id")
    public String driverId;
    @ParamName(name = "passenger_id")
    public String passengerId;
    @ParamName(name = "invite_status")
    public int inviteStatus = 0;

    @Override
    public String getServiceName() {
        return "queryCanIM";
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
