/*
 * Requests passenger order info as "getOrderInfoForPassenger". The constructor converts the
 * float-layer and pilot booleans to 1/0 ints. Both country fields start as "CN" and are changed
 * together only through setIsoCode.
 */
package com.didi.theonebts.business.list.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsPsgO2OInfoRequest implements ServiceSpec<IBtsListRpcService> {

    @ParamName(name = "TripCountry")
    public String isoCode = "CN";

    @ParamName(name = "order_id")
    public String orderId;

    @ParamName(name = "country_iso_code")
    public String isoCodeOrg = "CN";
    public String vc = "g1";
    public int source;
    @ParamName(name = "float_layer")
    public int floatLayer; // 是否为悬浮层状态获取该接口信息
    public int pilot;

    /**
     * isFloat true gives floatLayer 1 and false gives 0. isPilotShow maps to pilot the same way.
     */
    public BtsPsgO2OInfoRequest(String orderId, boolean isFloat, boolean isPilotShow) {
        floatLayer = (isFloat ? 1 : 0);
        pilot = (isPilotShow ? 1 : 0);
        this.orderId = orderId;
    }

    /**
     * A null or empty code is ignored and the previous values are kept. Any other code, such as
     * "BR", replaces both isoCode and isoCodeOrg, so the two stay equal.
     */
    public void setIsoCode(String isoCode) {
        if (!TextUtils.isEmpty(isoCode)) {
            this.isoCode = isoCode;
            this.isoCodeOrg = isoCode;
        }
    }

    @Override
    public String getServiceName() {
        return "getOrderInfoForPassenger";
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
