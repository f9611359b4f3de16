/*
 * Describes a parameterless setting query. The class adds no annotated fields, only the service
 * name, base URL and fixed path.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 查询微信提醒是否已开，答为 BtsListAPsgCheckWXSettingModel
 */
public class BtsListCheckWXSettingRequest implements ServiceSpec<ListGeneratedRpcService> {

    /**
     * The empty constructor leaves nothing to set, so one instance can be sent any number of times
     * with the same fields.
     */
    public BtsListCheckWXSettingRequest() {
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgCheckWeChatSettingReq";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return "listapi/base/passenger/checkwxsetting";
    }
}
