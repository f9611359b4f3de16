/*
 * Describes a call to the "saveWeixinRoleSetting" service on the API base URL, whose only
 * parameter is the open id given to the constructor.
 */
package com.didi.carmate.common.h5.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsUserSetRequest implements BtsRequest<ICommonService> {

    public BtsUserSetRequest(String opId) {
        this.openId = opId;
    }

    /**
     * Tagged with the name "open_id", which differs from the field name.
     */
    @ParamName(name = "open_id")
    public String openId;

    @Override
    public String getServiceName() {
        return "saveWeixinRoleSetting";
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
