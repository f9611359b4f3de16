/*
 * Builds a delete-order request sent as "deleteOrder" under FwEnvironment.apiBaseUrl. The
 * constructor stores the given orderids string unchanged, and it is the request's only field;
 * unlike the fields of the other requests here, it has no @ParamName annotation.
 */
package com.didi.theonebts.business.list.request;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsMineDelOrderRequest implements ServiceSpec<IBtsListRpcService> {

    public String orderids;

    public BtsMineDelOrderRequest(String orderids) {
        this.orderids = orderids;
    }

    @Override
    public String getServiceName() {
        return "deleteOrder";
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
