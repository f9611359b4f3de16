/*
 * Request for the free-order endpoint: order_id from the constructor and an optional iso_code from
 * setIsoCode, on the FwEnvironment api base url.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机给乘客免单, 答为 BtsFreeOrderResult.
 */
public class FreeOrderRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * Stays null unless setIsoCode runs before the request is sent.
     */
    @ParamName(name = "iso_code")
    public String isoCode;

    /**
     * Only the order id is needed to build it.
     */
    public FreeOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    @Override
    public String getServiceName() {
        return "btsDriverFreeOrderRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/freeorder";
    }
}
