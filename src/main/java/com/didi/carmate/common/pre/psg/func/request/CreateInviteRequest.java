/*
 * Describes the invite call to the RPC layer. Five ParamName fields become the parameters, and the
 * overrides give the service, the shared api base URL and the createinvite path.
 */
package com.didi.carmate.common.pre.psg.func.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客邀请车主（可带调整后的出发时间段，未设置的时间为 null 不发送），答为 BtsPrePsgResultModel。
 */
public class CreateInviteRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    /**
     * startTime is sent as setup_time and endTime as setup_end_time, so the field names differ
     * from the keys the server sees.
     */
    @ParamName(name = "setup_time")
    public String startTime;

    @ParamName(name = "setup_end_time")
    public String endTime;

    @ParamName(name = "extra_info")
    public String extraInfo;

    /**
     * The parameter order is order, route, start, end, extra. Passing the two times swapped would
     * send each under the other's key.
     */
    public CreateInviteRequest(String orderId, String routeId, String startTime, String endTime, String extraInfo) {
        this.orderId = orderId;
        this.routeId = routeId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsPrePsgInviteDrvReq
        return "btsPrePsgInviteDrvReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "inviteapi/base/passenger/createinvite";
    }
}
