/*
 * Parameterless request for the getShareLocationInfo service: it declares no fields and does not
 * extend BtsBaseRequest, so only the service name, the current FwEnvironment.apiBaseUrl and a null
 * path parameter define it.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsShareLocInfoRequest implements ServiceSpec<IBtsDetailRpcService> {
    @NonNull
    @Override
    public String getServiceName() {
        return "getShareLocationInfo";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
