/*
 * Describes the stop-carpool call: two annotated fields carry the route and confirmation
 * parameters, and the three overrides give the service name, base URL and fixed path.
 */
package com.didi.carmate.list.a.req;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 停止拼车（确认弹窗后带 confirm_params 再发一次），答为 BtsListSimpleModel
 */
public class BtsListADrvStopCarpoolReq implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "confirm_params")
    public String params;

    /**
     * Stores both values as given, with no checks. The fields stay public, so a caller can change
     * them before the request is sent.
     */
    public BtsListADrvStopCarpoolReq(String routeId, String params) {
        this.routeId = routeId;
        this.params = params;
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
        return "listapi/base/driver/stopcarpool";
    }
}
