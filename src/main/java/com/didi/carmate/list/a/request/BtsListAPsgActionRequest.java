/*
 * Describes a call with no parameters of its own: only the service name, base URL and fixed path
 * are supplied.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 上报乘客在等待页的操作，答为 BtsListSimpleModel
 */
public class BtsListAPsgActionRequest implements ServiceSpec<ListGeneratedRpcService> {

    public BtsListAPsgActionRequest() {
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgActiveReq";
    }

    @Override
    public String getBaseUrl() {
        // Reads the static field on every call, so the request uses whichever base URL the
        // environment holds at that moment.
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/active";
    }
}
