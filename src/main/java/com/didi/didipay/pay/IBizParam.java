/*
 * Business values the SDK asks the host for: phone, coordinates, city and extra key-value
 * parameters.
 */
package com.didi.didipay.pay;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Param for SDK
 *
 */
@Keep
public interface IBizParam {

    String phone();
    String lng();
    String lat();
    String cityId();
    Map<String, String> extraParams();
}
