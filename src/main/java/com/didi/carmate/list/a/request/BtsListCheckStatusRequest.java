/*
 * Describes the status check for a driver route or invite within an order: three annotated ids, a
 * fixed path and the environment base URL.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 检查车主行程（或邀请）是否还可选，答为 BtsListAPsgCheckStatusResult
 */
public class BtsListCheckStatusRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "invite_id")
    public String inviteId;

    /**
     * All three ids are Strings stored as given, so the compiler does not check the order id,
     * route id, invite id argument order.
     */
    public BtsListCheckStatusRequest(String orderId, String routeId, String inviteId) {
        this.orderId = orderId;
        this.routeId = routeId;
        this.inviteId = inviteId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgCheckStatusReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/checkstatus";
    }
}
