/*
 * Stand-in for the address SDK's parameter check (com.didi.sdk.address.util.CheckParamUtil): a
 * common address request needs the param, a token and a current address.
 */
package com.didi.sdk.address.util;

import android.text.TextUtils;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressParamCheckInfo;

public class CheckParamUtil {

    public static AddressParamCheckInfo checkCommonAddrParam(AddressParam param) {
        if (param == null) {
            return new AddressParamCheckInfo(0, "param is null");
        }
        if (TextUtils.isEmpty(param.token)) {
            return new AddressParamCheckInfo(2, "token is empty");
        }
        if (param.currentAddress == null) {
            return new AddressParamCheckInfo(3, "current address is null");
        }
        return new AddressParamCheckInfo(1, "");
    }
}
