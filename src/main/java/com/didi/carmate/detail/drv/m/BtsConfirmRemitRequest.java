/*
 * Request for the driver fare endpoint: orderId and type come from the constructor, and the
 * optional isoCode is set separately before sending.
 */
package com.didi.carmate.detail.drv.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 司机处理车费(确认收款/免单/催款).
 */
public class BtsConfirmRemitRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /** 0 确认收款, 1 免单, 2 催款 */
    @ParamName(name = "type")
    public int type;

    /**
     * Null unless setIsoCode is called.
     */
    @ParamName(name = "iso_code")
    public String isoCode;

    /**
     * type is not range-checked, so a value outside 0 to 2 is sent as is.
     */
    public BtsConfirmRemitRequest(String orderId, int type) {
        this.orderId = orderId;
        this.type = type;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    @Override
    public String getServiceName() {
        return "btsOrderRemitPayRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/driver/confirmremit";
    }
}
