/*
 * Request for the getOrderWindowTime service on FwEnvironment.apiBaseUrl, carrying only the order
 * id. It implements ServiceSpec directly, without BtsBaseRequest.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsGetOrderWindowRequest implements ServiceSpec<IBtsDetailRpcService> {
    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The id may be null and is stored as given. No explicit super() call is needed since the
     * superclass is Object.
     */
    public BtsGetOrderWindowRequest(@Nullable String orderId) {
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getOrderWindowTime";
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
