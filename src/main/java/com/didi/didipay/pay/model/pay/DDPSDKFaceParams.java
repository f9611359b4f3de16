/*
 * Serializable holder of three plain string fields, filled directly by callers.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DDPSDKFaceParams implements Serializable{

    // 使用场景标识，如支付场景、登录场景
    public String usageScene;

    //云脸接入的应用
    public String appSource;


    //需要，调起云脸的页面默认是横屏
    public String clientSource;

}
