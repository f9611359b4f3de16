/*
 * Parameters for the native password-verification page; the constructor sets VERIFYPWDNATIVE, and
 * usageScene defaults to 6.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

@Keep
public class DDPSDKVerifyPwdPageParams extends DDPSDKPageParams {

    public DDPSDKVerifyPwdPageParams() {
        this.pageType = PageType.VERIFYPWDNATIVE;
    }


    /**
     * 场景 Id
     * 此处直接传值，如 01，02，03
     */
    public int usageScene = 6;

    /**
     * 密码界面风格。
     * 0:半屏显示
     * 1:全屏显示
     * 默认：1
     */
    public int pwdPageStyle = 1;
    /**
     * 密码控件底部协议控件，component_id传固定值: 00001
     */
    public DDPSDKAgreementParams agreementParams;

    /**
     * 调起VerifyPwdPageNative
     * 是否在线支付。
     * false:线下支付。
     * true:在线支付。
     */
    public boolean isOnline = true;

    @Override
    public String toString() {
        String str = super.toString();
        // Only usageScene is appended; pwdPageStyle, agreementParams and isOnline stay out of this
        // string. Empty extInfo gives '&usageScene=6'.
        return str + "&usageScene=" + usageScene;
    }
}
