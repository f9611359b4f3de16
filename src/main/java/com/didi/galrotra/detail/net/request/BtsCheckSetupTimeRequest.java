/*
 * Request for the checkPsgTime service on FwEnvironment.apiBaseUrl, with no path parameter,
 * carrying an order id and extra time parameters as public fields tagged with @ParamName keys.
 * getServiceName, getBaseUrl and getPathParameter return fixed values, so every instance targets
 * the same endpoint and only the two fields differ.
 */
package com.didi.galrotra.detail.net.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.net.IBtsDetailRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsCheckSetupTimeRequest extends BtsBaseRequest implements ServiceSpec<IBtsDetailRpcService> {

    /**
     * Sent under the key getinfo_extra_params rather than a name matching the field; the
     * constructor stores its first argument here.
     */
    @ParamName(name = "getinfo_extra_params")
    public String originTimeParas;
    @ParamName(name = "order_id")
    public String orderId;


    public BtsCheckSetupTimeRequest(String originTimeParas, String orderId){
        super();
        this.originTimeParas = originTimeParas;
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "checkPsgTime";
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
