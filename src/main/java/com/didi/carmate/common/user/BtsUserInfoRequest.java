/*
 * Describes the user-info RPC for RpcManager: the service is named "getUserInfo", it is sent to
 * FwEnvironment.apiBaseUrl, and it returns null as its path parameter.
 */
package com.didi.carmate.common.user;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

class BtsUserInfoRequest implements ServiceSpec<ICommonService> {

    public BtsUserInfoRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getServiceName() {
        return "getUserInfo";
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
