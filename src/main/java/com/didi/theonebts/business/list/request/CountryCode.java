/*
 * Carries a country code under two request parameter names, TripCountry and country_iso_code, each
 * starting as CN.
 */
package com.didi.theonebts.business.list.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.hotpatch.Hack;

/**
 * @brief 通用参数
 */

public class CountryCode {

    @ParamName(name = "TripCountry")
    public String isoCode = "CN";

    @ParamName(name = "country_iso_code")
    public String isoCodeOrg = "CN";

    public CountryCode() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Writes both fields together so they stay equal; a null or empty code leaves the previous
     * values, initially CN, in place.
     */
    public void setIsoCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            isoCode = code;
            isoCodeOrg = code;
        }
    }
}
