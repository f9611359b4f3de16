/*
 * Describes the request that revokes an invite on an order. order_id and confirm_params are sent
 * as named parameters, and the overrides give the service name, the environment's base URL and the
 * revoke path.
 */
package com.didi.carmate.detail.base.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 撤回邀请; 未带 confirm_params 时服务端可先答 confirm_info 要求确认. 答为 BtsRevokeModel.
 */
public class BtsRevokeInviteRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * Either argument may be null; both are stored unchanged, and this request does no checking of
     * its own.
     */
    public BtsRevokeInviteRequest(String orderId, String confirmParams) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
    }

    @Override
    public String getServiceName() {
        return "btsRevokeInviteRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "api/invite/revoke";
    }
}
