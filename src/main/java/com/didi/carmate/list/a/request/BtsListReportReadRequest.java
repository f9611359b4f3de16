/*
 * Describes the invite-read report, with an invite id and an order id as annotated fields and a
 * fixed path under the environment base URL.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 上报乘客已看过邀请，答为 BtsListAPsgReportReadResult
 */
public class BtsListReportReadRequest implements ServiceSpec<ListGeneratedRpcService> {

    @ParamName(name = "invite_id")
    public String inviteId;

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * Takes the invite id first and the order id second, the reverse of BtsListCheckStatusRequest.
     * Both are Strings, so a swap still compiles.
     */
    public BtsListReportReadRequest(String inviteId, String orderId) {
        this.inviteId = inviteId;
        this.orderId = orderId;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgReportReadReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/reportread";
    }
}
