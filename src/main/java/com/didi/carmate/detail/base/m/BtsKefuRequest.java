/*
 * Describes the report sent before contacting customer service. The two annotated fields are sent
 * as the type and from parameters, and the three overrides give the service name, the
 * environment's API base URL and the request path.
 */
package com.didi.carmate.detail.base.m;

import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 联系客服前上报(客服入口类型、来源).
 */
public class BtsKefuRequest implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "type")
    public String type;

    @ParamName(name = "from")
    public String from;

    /**
     * Both values are stored exactly as given, null included.
     */
    public BtsKefuRequest(String type, String from) {
        this.type = type;
        this.from = from;
    }

    @Override
    public String getServiceName() {
        return "btsKefuReportRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/kefu";
    }
}
