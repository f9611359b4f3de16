/*
 * Parameters for the password component page; the constructor fixes PSDCOMPONENT, and toString
 * adds both scene ints.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * 调起
 */
@Keep
public class DDPSDKPsdComponentParams extends DDPSDKPageParams {

    /**
     * 使用场景
     * 是指使用密码控件的地方， 
     * 01-钱包设置密码
     * 02-页面里的密码输入框
     * 
     */
    public int pwdScene;

    /**
     * 是上面pwdScene的细分场景id.
     * 请填写"0" +页面usage控件id
     * 01-充值
     * 02-提现
     * 03-绑定银行卡
     * 04-绑定微信账户
     * 05-修改支付密码
     * 06-忘记支付密码
     */
    public int usageScene;

    @Override
    public String toString() {
        // This removes 'scene' from the caller's own map, and it stays removed.
        if(extInfo != null && extInfo.containsKey("scene")){
            extInfo.remove("scene");
        }
        String str = super.toString();
        // This is a substring test, so any key or value containing 'pwdScene' suppresses the pair;
        // empty extInfo gives '&pwdScene=0&usageScene=0'.
        if(!str.contains("pwdScene")){
            str += ("&pwdScene=" + pwdScene);
        }
        if(!str.contains("usageScene")){
            str += ("&usageScene=" + usageScene);
        }
        return str;
    }

    public DDPSDKPsdComponentParams(){
        this.pageType = PageType.PSDCOMPONENT;
    }
}
