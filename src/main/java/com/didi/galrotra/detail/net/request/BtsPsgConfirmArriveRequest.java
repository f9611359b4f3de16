/*
 * Sends a single order id to the psgConfirmArrive service of the detail RPC interface, with the
 * base URL taken from FwEnvironment.apiBaseUrl and no path parameter.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

//确认到车点
public class BtsPsgConfirmArriveRequest extends BtsBaseRequest
        implements ServiceSpec<IBtsDetailRpcService> {

    public BtsPsgConfirmArriveRequest(String orderId) {
        this.orderId = orderId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Sent under order_id; the constructor stores the argument without checking it for null or
     * empty.
     */
    @ParamName(name = "order_id")
    public String orderId;

    @Override
    public String getServiceName() {
        return "psgConfirmArrive";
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
