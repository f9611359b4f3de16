/*
 * Request spec for the action-report call: the service name equals the IBtsServiceRpc method name,
 * the path equals that method's @Path, and the action field is sent as the action parameter.
 */
package com.didi.carmate.service.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsReportActionRequest implements ServiceSpec<IBtsServiceRpc> {

    @ParamName(name = "action")
    public int action;

    @Override
    public String getServiceName() {
        return "blordServiceReportAction";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "homeapi/home/driver/click";
    }
}
