/*
 * Request for the ctrlSafeAssistant service on one order, with the order id and an on/off flag
 * added to the country codes inherited from BtsBaseRequest.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * com.didi.galrotra.detail.net.request.BtsSafeAssistantRequest
 *
 */
public class BtsSafeAssistantRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "is_open")
    public int isOpen;

    public BtsSafeAssistantRequest(boolean isOpen, String orderId) {
        this.orderId = orderId;
        // The boolean is stored as an int: passing true gives isOpen = 1, false gives 0.
        this.isOpen = isOpen ? 1 : 0;
    }

    public String getServiceName() {
        return "ctrlSafeAssistant";
    }

    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
