/*
 * Describes the reqRoute call on the route service, carrying one byte array under key_data_array.
 * It is marked NoCommonParams, returns a fixed base URL string instead of the environment one, and
 * uses no path parameter.
 */
package com.didi.carmate.detail.func.sctx;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.NoCommonParams;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.detail.func.sctx.net.IBtsSctxService;

/**
 * 司乘同显路线请求
 */
public class BtsSctxRequest implements ServiceSpec<IBtsSctxService>, NoCommonParams {

    @ParamName(name = "key_data_array")
    public byte[] data;

    public BtsSctxRequest(byte[] data) {
        this.data = data;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "reqRoute";
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return "https://";
    }

    @Override
    public String getPathParameter() {
        return null;
    }

}
