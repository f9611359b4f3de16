/*
 * Describes the request for an order's escort card. Only order_id is sent, and the overrides name
 * the service, the environment's base URL and the getescort path used to build the call.
 */
package com.didi.carmate.detail.base.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 订单的护航卡片(行程分享、录音等安全护航方式)请求.
 */
public class EscortRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * A null order id is stored as it is, without a check.
     */
    public EscortRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsGetEscortRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/getescort";
    }
}
