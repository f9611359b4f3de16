/*
 * Holds the parameters of a queryAuthResult service call: extra parameters, a long agoTime and the
 * business auth id, each under its ParamName key. It reports that service name, the shared
 * FwEnvironment API base URL and a null path parameter. All three fields are set only by the
 * constructor, which takes them in that order.
 */
package com.didi.carmate.common.pay.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsPayQueryAuthRequest implements ServiceSpec<ICommonService> {

    @ParamName(name = "extra_params")
    public String extraParams;

    @ParamName(name = "ago_time")
    public long agoTime;

    @ParamName(name = "busi_auth_id")
    public String authId;

    public BtsPayQueryAuthRequest(String extraParams, long agoTime, String authId) {

        this.extraParams = extraParams;
        this.agoTime = agoTime;
        this.authId = authId;
    }

    @Override
    public String getServiceName() {
        return "queryAuthResult";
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
