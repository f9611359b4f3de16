/*
 * Requests the user's own order list as "getMineOrderList". The constructor takes offsetId and
 * role and fixes limit at 30. Of the three fields, only offsetId carries a @ParamName annotation.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsMineListRequest implements ServiceSpec<IBtsListRpcService> {
    @ParamName(name = "offset_id")
    public String offsetId;
    public int limit;
    public String role;

    /**
     * limit is not a constructor argument, so each new request starts at 30 until the public field
     * is changed.
     */
    public BtsMineListRequest(String offsetId, String role) {
        this.offsetId = offsetId;
        this.role = role;
        this.limit = 30;
    }

    @Override
    public String getServiceName() {
        return "getMineOrderList";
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
