/*
 * Calls getCancelOrderForPassenger for one order, carrying order_id and the caller's alert value;
 * it extends BaseRequest as well as implementing ServiceSpec.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsCancelOrderRequest extends BaseRequest implements ServiceSpec<IBtsListRpcService> {
    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "alert")
    public int alert;

    /**
     * Both values are stored exactly as passed, and alert gets no range check here.
     */
    public BtsCancelOrderRequest(String orderId, int alert) {
        this.orderId = orderId;
        this.alert = alert;
    }

    @Override
    public String getServiceName() {
        return "getCancelOrderForPassenger";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
