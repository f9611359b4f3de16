/*
 * Request for the userFaceComplain service. It carries the order id and a status integer along
 * with the inherited country codes, and the constructor stores both values as given, with no range
 * check.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsUserFaceComplainRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "order_new_status")
    public int status;

    public BtsUserFaceComplainRequest(String orderId, int status) {
        this.orderId = orderId;
        this.status = status;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "userFaceComplain";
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
