/*
 * Describes the request for an order's comment results. Only order_id is sent as a parameter, and
 * the overrides supply the service name, the environment's base URL and the getcomment path.
 */
package com.didi.carmate.detail.base.request;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 订单的评价结果(我的评价, 对方的评价).
 */
public class BtsCommentResultRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    public BtsCommentResultRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsCommentResultRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/getcomment";
    }
}
