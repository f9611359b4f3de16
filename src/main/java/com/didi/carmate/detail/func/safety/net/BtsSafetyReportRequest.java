/*
 * Describes the reportSafetyEvent call on the detail RPC service at the environment's API base
 * URL. It carries one data string, passed in whole by the caller, and uses no path parameter.
 */
package com.didi.carmate.detail.func.safety.net;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsSafetyReportRequest implements ServiceSpec<IBtsDetailRpcService> {

    public String data;

    public BtsSafetyReportRequest(String data) {
        this.data = data;
    }

    @Override
    public String getServiceName() {
        return "reportSafetyEvent";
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
