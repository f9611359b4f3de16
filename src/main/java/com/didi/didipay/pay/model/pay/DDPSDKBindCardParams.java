package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * 调起BindCardPage
 */
@Keep
public class DDPSDKBindCardParams extends DDPSDKPageParams {
    /**
     * 调起BindCardPage
     * 是否需要展示协议组件
     * 1:不展示协议
     * 0:展示协议
     * 默认 0
     */
    public String needAgreement = "0";

    /**
     * 调起BindCardPage
     * 是否默认选中协议
     * 0:不选
     * 1:选中
     * 默认：0
     */
    public int agreementSelected = 0;
}
