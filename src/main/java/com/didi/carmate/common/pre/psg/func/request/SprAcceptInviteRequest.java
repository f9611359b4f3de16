/*
 * Describes the super-route accept call to the RPC layer. Route id, order id and extra info are
 * sent under their ParamName keys to the listapi accept path on the shared api base URL.
 */
package com.didi.carmate.common.pre.psg.func.request;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 顺路行程前详情页乘客接受车主的邀请（订单 + 车主路线，带打开页面时的邀请信息），答为 SprPrePsgAcceptInviteResult。
 */
public class SprAcceptInviteRequest implements ServiceSpec<CommonGeneratedRpcService> {

    @ParamName(name = "route_id")
    public String routeId;

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "extra_info")
    public String extraInfo;

    /**
     * Unlike the invite requests, this constructor takes the route id before the order id.
     * InviteDrvFunc passes them in that order.
     */
    public SprAcceptInviteRequest(String routeId, String orderId, String extraInfo) {
        this.routeId = routeId;
        this.orderId = orderId;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getServiceName() {
        // CommonGeneratedRpcService.sprListPsgOrderAccept2
        return "sprListPsgOrderAccept2";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/accept";
    }
}
