/*
 * Request spec for the route cancel check. It sends route_id and degree_num to the cancelcheck
 * path under the environment's API base URL, using the service name btsListACancelCheckReq.
 */
package com.didi.carmate.list.a.req;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 取消路线前的检查，答为 BtsListADrvCancelCheckModel
 */
public class BtsListADrvCancelCheckReq implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * The constructor does not set this field, so it stays 0 unless the caller assigns it.
     */
    @ParamName(name = "degree_num")
    public int degreeNum;

    public BtsListADrvCancelCheckReq(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "btsListACancelCheckReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/driver/cancelcheck";
    }
}
