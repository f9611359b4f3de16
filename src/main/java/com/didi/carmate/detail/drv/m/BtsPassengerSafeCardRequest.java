/*
 * Single-parameter request: sends order_id to the checksafecard path on the FwEnvironment api base
 * url, under the service name below; it holds no other state.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机查看乘客安全卡.
 */
public class BtsPassengerSafeCardRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The order id is the whole payload, stored unchecked.
     */
    public BtsPassengerSafeCardRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsDriverCheckPsngerSafeCardRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/checksafecard";
    }
}
