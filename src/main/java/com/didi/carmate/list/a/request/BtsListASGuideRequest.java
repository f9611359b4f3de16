/*
 * Describes the auto-strive guide call. It has no fields and no explicit constructor, so every
 * instance is the same and carries only the name, base URL and path.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 自动抢单引导（选项与协议），答为 BtsASGuideModel
 */
public class BtsListASGuideRequest implements ServiceSpec<ListGeneratedRpcService> {

    @Override
    public String getServiceName() {
        return "btsListAPsgAutoStriveSettingReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/autostriveguide";
    }
}
