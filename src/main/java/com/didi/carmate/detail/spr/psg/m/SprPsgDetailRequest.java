/*
 * Describes the arrive-at-station call for the request layer. The two annotated fields carry
 * order_id and confirm_params, and the overrides supply the service name, the base URL from
 * FwEnvironment and the relative path.
 */
package com.didi.carmate.detail.spr.psg.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 顺路乘客: 我已到达上车点; 需确认时带上 confirm_params 重发.
 */
public class SprPsgDetailRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * Both values are stored as given, including null.
     */
    public SprPsgDetailRequest(String orderId, String confirmParams) {
        this.orderId = orderId;
        this.confirmParams = confirmParams;
    }

    @Override
    public String getServiceName() {
        return "sprPsgDetailArriveStationR";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/spr/passenger/arrivestation";
    }
}
