/*
 * Adds a token to the business values of IBizParam.
 */
package com.didi.didipay.pay;

import androidx.annotation.Keep;

@Keep
public interface IBizParamWithToken extends IBizParam {
    String token();
}
