/*
 * Names the getReportPosConfig call against apiBaseUrl and has no fields of its own to send.
 */
package com.didi.galrotra.common.net.service;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsReportPosConfigRequest implements ServiceSpec<ICommonService> {

    public BtsReportPosConfigRequest() {
    }

    @Override
    public String getServiceName() {
        return "getReportPosConfig";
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
