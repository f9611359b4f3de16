/*
 * Requests changeModel for one order; the id set in the constructor travels as order_id to
 * FwEnvironment.apiBaseUrl with no path parameter.
 */
package com.didi.theonebts.business.list.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsChangeModelRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "order_id")
    public String orderID;

    @NonNull
    @Override
    public String getServiceName() {
        return "changeModel";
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

    /**
     * Stores the id without checks; it is the request's only parameter.
     */
    public BtsChangeModelRequest(String orderID) {
        this.orderID = orderID;
    }
}
