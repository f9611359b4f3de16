/*
 * Holds the parameters of the increasePrice call (order id, increment, type and a country code)
 * and names apiBaseUrl as its host. setIsoCode keeps the two country fields equal.
 */
package com.didi.galrotra.common.net.service;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;

public class BtsIncreasePriceRequest implements ServiceSpec<ICommonService> {
    @ParamName(name = "order_id")
    public String orderId;
    public int increment;
    public int type;
    /**
     * TripCountry and country_iso_code both start as "CN" and change only together through
     * setIsoCode.
     */
    @ParamName(name = "TripCountry")
    public String isoCode = "CN";
    @ParamName(name = "country_iso_code")
    public String isoCodeOrg = "CN";

    public BtsIncreasePriceRequest(String orderId, int increment, int type) {
        this.orderId = orderId;
        this.increment = increment;
        this.type = type;
    }

    public void setIsoCode(String countryCode) {
        // A null or empty code keeps the previous values, so setIsoCode("") leaves both fields at
        // "CN".
        if (!TextUtils.isEmpty(countryCode)) {
            this.isoCode = countryCode;
            this.isoCodeOrg = countryCode;
        }
    }

    @Override
    public String getServiceName() {
        return "increasePrice";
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
