/*
 * Describes the driver cart call: the route id from the constructor and a source int the caller
 * may set, with a fixed path.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主购物车（已邀请的订单），答为 BtsListADrvCartModel
 */
public class CartRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "source")
    public int source;

    /**
     * source is not set here, so it is sent as 0 unless assigned after construction.
     */
    public CartRequest(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getServiceName() {
        return "btsListACartReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/driver/cart";
    }
}
