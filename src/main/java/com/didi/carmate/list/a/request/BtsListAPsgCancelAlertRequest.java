/*
 * Describes the passenger cancel-alert call. It carries only the order id as an annotated field
 * and uses a fixed path under the environment base URL.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 取消订单前的挽留弹窗，答为 BtsListAPsgCancelAlertInfo
 */
public class BtsListAPsgCancelAlertRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The id is stored as given, and a null id is not rejected here.
     */
    public BtsListAPsgCancelAlertRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgCancelAlertReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/cancelalert";
    }
}
