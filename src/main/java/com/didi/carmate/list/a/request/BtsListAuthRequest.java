/*
 * Describes the combined-auth call, whose path comes from the caller instead of being fixed, plus
 * two annotated auto-strive fields. MultiCheckViewModel builds it from the URL handed to
 * requestAuth.
 */
package com.didi.carmate.list.a.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 组合认证：按钮给的接口地址，带自动抢单勾选（1/0）与所选设置，答为 BtsListAPsgAuthResModel
 */
public class BtsListAuthRequest implements ServiceSpec<ListGeneratedRpcService> {

    /**
     * This field is not annotated like the two fields below. It reaches the call only through
     * getPathParameter, which returns it unchanged.
     */
    private final String path;

    @ParamName(name = "auto_strive")
    public String autoStrive;

    @ParamName(name = "auto_strive_text")
    public String autoStriveText;

    public BtsListAuthRequest(String path, String autoStrive, String autoStriveText) {
        this.path = path;
        this.autoStrive = autoStrive;
        this.autoStriveText = autoStriveText;
    }

    @Override
    public String getServiceName() {
        return "btsListAPsgAuthRequest";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return path;
    }
}
