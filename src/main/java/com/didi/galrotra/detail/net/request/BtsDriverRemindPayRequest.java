/*
 * Request for the remindPay service on FwEnvironment.apiBaseUrl, sending only the order id under
 * order_id.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * 车主提醒乘客支付
 */
public class BtsDriverRemindPayRequest implements ServiceSpec<IBtsDetailRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * The class implements ServiceSpec directly and extends no base request. So super() here runs
     * Object's constructor, not BtsBaseRequest's as most requests in this package do.
     */
    public BtsDriverRemindPayRequest(String orderId) {
        super();
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "remindPay";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }
}
