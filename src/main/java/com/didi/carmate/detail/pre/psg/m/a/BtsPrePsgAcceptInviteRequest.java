/*
 * Describes the passenger's accept call: the three fields go out under their annotated names, and
 * the overrides give the service name, the environment's API base URL and the accept path.
 */
package com.didi.carmate.detail.pre.psg.m.a;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客前置页: 乘客确认车主的邀请(乘客订单 + 车主路线 + 邀请), 答为 BtsPrePsgAcceptInviteResult.
 */
public class BtsPrePsgAcceptInviteRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "invite_id")
    public String inviteId;

    /**
     * Every field is set here; the page passes in the order, route and invite ids from its store.
     */
    public BtsPrePsgAcceptInviteRequest(String orderId, String routeId, String inviteId) {
        this.orderId = orderId;
        this.routeId = routeId;
        this.inviteId = inviteId;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.btsPrePsgAcceptInviteReq
        return "btsPrePsgAcceptInviteReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "api/invite/passenger/accept";
    }
}
