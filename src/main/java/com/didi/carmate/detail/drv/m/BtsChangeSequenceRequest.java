/*
 * Plain request object for the sequence change: its four @ParamName fields are the parameters, and
 * the three overrides give the service name, the FwEnvironment api base url and the path.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机调整先接/先送顺序; 答带 alert_info 时用户确认后带 confirm_params 重发.
 */
public class BtsChangeSequenceRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "from")
    public String from;

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "type")
    public String type;

    @ParamName(name = "confirm_params")
    public String confirmParams;

    /**
     * All four values are stored unchecked, so valid from and type values are up to the caller.
     */
    public BtsChangeSequenceRequest(String from, String orderId, String type, String confirmParams) {
        this.from = from;
        this.orderId = orderId;
        this.type = type;
        this.confirmParams = confirmParams;
    }

    @Override
    public String getServiceName() {
        return "btsChangeSequenceRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/changesequence";
    }
}
