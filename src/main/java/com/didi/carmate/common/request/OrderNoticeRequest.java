/*
 * Describes the order notice request for the RPC layer. The four fields are sent under the names
 * given in their ParamName annotations, and the service name, base url and path tell the framework
 * which endpoint to call.
 */
package com.didi.carmate.common.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.carmate.microsys.net.CommonGeneratedRpcService;

/**
 * 订单消息栏的消息（详情页的 notice bar）：按订单、拼车项目、路线与角色取，答为 BtsNoticeModel。
 */
public class OrderNoticeRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "carpool_id")
    public String carpoolId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "role")
    public int role;

    public OrderNoticeRequest(String orderId, String carpoolId, String routeId, int role) {
        this.orderId = orderId;
        this.carpoolId = carpoolId;
        this.routeId = routeId;
        this.role = role;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsMsgRequest
        return "btsMsgRequest";
    }

    @Override
    public String getBaseUrl() {
        // The base url is read at each call, so a switched environment takes effect on the next
        // request.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/getmsgtips";
    }
}
