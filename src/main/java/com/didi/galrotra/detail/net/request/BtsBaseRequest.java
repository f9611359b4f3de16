/*
 * Holds the two country-code fields shared by order requests, both starting as "CN" and each
 * tagged with its own @ParamName name.
 */
package com.didi.galrotra.detail.net.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;

/**
 * com.didi.galrotra.detail.net.request.BtsBaseRequest
 * 所有订单相关的需要携带的基础参数
 */
public class BtsBaseRequest {
    @ParamName(name = "TripCountry")
    public String isoCode = "CN";
    @ParamName(name = "country_iso_code")
    public String isoCodeOrg = "CN";

    /**
     * Null or empty input is ignored and the previous codes stay; otherwise both fields get the
     * same value, so this setter keeps them equal.
     */
    public void setIsoCode(String isoCode) {
        if (!TextUtils.isEmpty(isoCode)) {
            this.isoCodeOrg = isoCode;
            this.isoCode = isoCode;
        }
    }
}
