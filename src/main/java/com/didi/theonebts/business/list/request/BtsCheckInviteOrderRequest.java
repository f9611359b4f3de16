/*
 * Runs checkInviteOrder for the order id passed to the constructor, carried as order_id, against
 * FwEnvironment.apiBaseUrl with a null path parameter.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsCheckInviteOrderRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * No validation: a null or empty id is stored as is.
     */
    public BtsCheckInviteOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "checkInviteOrder";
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
