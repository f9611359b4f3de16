/*
 * Describes the passenger cancel-order call: one annotated order id, a fixed path and the
 * environment base URL.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 取消拼车订单，答为 BtsListAPsgCancelResult
 */
public class BtsListAPsgCancelRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The order id is the only parameter, and this class sends nothing else about the cancel.
     */
    public BtsListAPsgCancelRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgCancelOrderReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/cancelorder";
    }
}
