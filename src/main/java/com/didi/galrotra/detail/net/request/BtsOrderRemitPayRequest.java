/*
 * Request for the remitOrderPay service on FwEnvironment.apiBaseUrl, carrying an order id and an
 * int type.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsOrderRemitPayRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;
    public int type;

    public BtsOrderRemitPayRequest(String orderId, int type) {
        super();
        this.orderId = orderId;
        this.type = type;
    }

    @Override
    public String getServiceName() {
        return "remitOrderPay";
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
