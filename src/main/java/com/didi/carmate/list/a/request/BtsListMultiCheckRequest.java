/*
 * Describes the combined-auth page call. It has no fields, so each instance sends only the name,
 * base URL and fixed path, and MultiCheckViewModel.refresh builds a new one per refresh.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 组合认证页：安全卡、访问记录、自动抢单与认证按钮，答为 BtsListAPsgMultiCheckModel
 */
public class BtsListMultiCheckRequest implements ServiceSpec<ListGeneratedRpcService> {

    @Override
    public String getServiceName() {
        return "btsListAMultiCheckRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/multicheck";
    }
}
