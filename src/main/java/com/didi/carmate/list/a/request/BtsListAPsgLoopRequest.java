/*
 * Describes one wait-page polling call for a single order. The order id is the only annotated
 * field, and the path and base URL are fixed.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客等待页轮询订单状态，答为 BtsListAPsgLoopModel
 */
public class BtsListAPsgLoopRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The request has no per-poll state such as a counter or timestamp, so repeated polls for one
     * order carry identical fields.
     */
    public BtsListAPsgLoopRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgWaitPollingReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/waitpolling";
    }
}
