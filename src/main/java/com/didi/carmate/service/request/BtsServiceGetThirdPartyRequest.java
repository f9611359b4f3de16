/*
 * Request spec for the follow-up call whose reply is a ServiceThirdPartyResult; its name and path
 * match blordServiceThirdPartGet in IBtsServiceRpc, and its parameters are lat, lng and a modules
 * string.
 */
package com.didi.carmate.service.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsServiceGetThirdPartyRequest implements ServiceSpec<IBtsServiceRpc> {

    @ParamName(name = "lat")
    public String lat;

    @ParamName(name = "lng")
    public String lng;

    @ParamName(name = "modules")
    public String modules;

    @Override
    public String getServiceName() {
        return "blordServiceThirdPartGet";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "homeapi/home/driver/driversrvhomemore";
    }
}
