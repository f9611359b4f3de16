/*
 * Request for the underLinePay service on a single order. It carries the order id plus the
 * inherited country codes, which stay "CN" unless setIsoCode is called.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsUnderLinePayRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    public BtsUnderLinePayRequest(String orderId) {
        this.orderId = orderId;
    }

    public String getServiceName() {
        return "underLinePay";
    }

    public String getBaseUrl() {
        // The base URL is read from FwEnvironment at call time, not stored in the request.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
