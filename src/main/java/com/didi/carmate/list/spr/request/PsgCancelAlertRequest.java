/*
 * Sends one order id, set in the constructor, as order_id to the precancel path on FwEnvironment's
 * API base URL.
 */
package com.didi.carmate.list.spr.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 乘客取消前的确认文案，答为 BtsListAPsgCancelAlertInfo
 */
public class PsgCancelAlertRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The id is stored as given, with no check for null or empty.
     */
    public PsgCancelAlertRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "sprListPsgPreCancelReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/spr/passenger/precancel";
    }
}
