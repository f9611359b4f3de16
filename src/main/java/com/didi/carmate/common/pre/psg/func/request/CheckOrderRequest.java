/*
 * Describes the check-status call to the RPC layer. The three public fields are sent as parameters
 * under their ParamName keys, and the overrides name the service, base URL and path.
 */
package com.didi.carmate.common.pre.psg.func.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客邀请车主 / 调整时间前，检查订单与车主行程是否仍然有效（答为 BtsCheckOrderResultModel）。
 */
public class CheckOrderRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * Passed through to the server as given; it may be null.
     */
    @ParamName(name = "extra_info")
    public String extraInfo;

    public CheckOrderRequest(String orderId, String routeId, String extraInfo) {
        this.orderId = orderId;
        this.routeId = routeId;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsPreCheckStatusReq
        return "btsPreCheckStatusReq";
    }

    @Override
    public String getBaseUrl() {
        // FwEnvironment.apiBaseUrl is read on each call, so the request follows whatever
        // environment is current.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "inviteapi/base/passenger/checkstatus";
    }
}
