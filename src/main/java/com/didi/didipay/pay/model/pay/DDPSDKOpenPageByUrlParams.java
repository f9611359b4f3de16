package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * H5页面 调起
 */
@Keep
public class DDPSDKOpenPageByUrlParams implements Serializable {

    // token，有可能包含在extInfo中
    public String token;

    //Native 原生的二维码支付使用。H5调起页面填null
    public Map<String, String> extInfo;

    /**
     * H5 url
     */
    public String url;
}
