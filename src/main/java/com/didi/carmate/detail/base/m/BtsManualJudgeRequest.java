/*
 * Describes the request for manual judgement of an order. order_id and role are sent as named
 * parameters, and the overrides supply the service name, the base URL from FwEnvironment and the
 * manualjudge path.
 */
package com.didi.carmate.detail.base.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 申请人工判责.
 */
public class BtsManualJudgeRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "role")
    public int role;

    public BtsManualJudgeRequest(String orderId, int role) {
        this.orderId = orderId;
        this.role = role;
    }

    @Override
    public String getServiceName() {
        return "btsManualJudgeRequest";
    }

    @Override
    public String getBaseUrl() {
        // The static field is read on every call, so a changed environment applies to later
        // requests.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/manualjudge";
    }
}
