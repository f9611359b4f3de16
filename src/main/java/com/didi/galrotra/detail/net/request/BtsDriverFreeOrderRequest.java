/*
 * Request for the driverFreeOrder service on FwEnvironment.apiBaseUrl, carrying just the order id
 * under order_id. The endpoint getters return constants and no path parameter, so instances differ
 * only in that id.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsDriverFreeOrderRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    public BtsDriverFreeOrderRequest(String orderId) {
        super();
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "driverFreeOrder";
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
