/*
 * Cancels an invite order through cancelInviteOrder, carrying the constructor's order id as
 * order_id against FwEnvironment.apiBaseUrl with no path parameter.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsCancelInviteOrderRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The request's only value, stored without any check.
     */
    public BtsCancelInviteOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "cancelInviteOrder";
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
