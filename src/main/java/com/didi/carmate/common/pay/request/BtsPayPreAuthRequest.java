/*
 * Holds the parameters of the getPreauth service call: order id, extra parameters, serial and
 * channel. It answers the three ServiceSpec questions with a fixed service name, the shared
 * FwEnvironment API base URL and a null path parameter.
 */
package com.didi.carmate.common.pay.request;

import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsPayPreAuthRequest implements ServiceSpec<ICommonService> {

    @ParamName(name = "order_id")
    public String orderId;
    /**
     * 支付方式
     */
    @ParamName(name = "select_channel")
    public int payChannel;

    public int serial;

    @ParamName(name = "extra_params")
    public String extraParams;

    public int source;

    public BtsPayPreAuthRequest(@Nullable String orderId, @Nullable String extraParams, int serial,
                                int payChannel) {

        this.orderId = orderId;
        this.payChannel = payChannel;
        this.serial = serial;
        this.extraParams = extraParams;

        // Always set to 0, since the constructor takes no source argument; like serial, this field
        // has no ParamName key.
        source = 0;
    }

    @Override
    public String getServiceName() {
        return "getPreauth";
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
