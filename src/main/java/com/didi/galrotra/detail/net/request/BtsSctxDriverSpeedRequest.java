/*
 * Request for the setDriverSctxInfo service that pairs an order id with a speed value, on top of
 * the inherited country codes.
 */
package com.didi.galrotra.detail.net.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * com.didi.galrotra.detail.net.request.BtsSctxDriverSpeedRequest
 *
 */
public class BtsSctxDriverSpeedRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    public int speed;

    public BtsSctxDriverSpeedRequest(int speed, String orderId) {
        this.orderId = orderId;
        this.speed = speed;
        // Only isoCode is set here; isoCodeOrg keeps its field default. A later setIsoCode call
        // with non-empty input still replaces both.
        this.isoCode = "CN"; // 固化为中国
    }

    @Override
    public String getServiceName() {
        return "setDriverSctxInfo";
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
