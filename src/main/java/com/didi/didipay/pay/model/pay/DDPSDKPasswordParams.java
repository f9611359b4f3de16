package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

/**
 * 1.使用场景决定密码。
 * 2.有5种使用场景用到了密码输入，对应的密码不一定一样.
 * 比如有登录密码、支付验证密码、设置密码，再输入、修改密码 ，再输入5种密码
 */
@Keep
public class DDPSDKPasswordParams extends AbsParams {

    /**
     * 密码界面风格。
     * 0:半屏显示
     * 1:全屏显示
     * 默认：1
     */
    public int pwdPageStyle = 1;

    /**
     * 仅在选择卡所在页调起密码控件时，
     * 01-绑定银行卡密码
     * 02-绑定微信密码
     * 03-设置收银台免密支付密码
     * 06-钱包设置密码
     */
    public BizType bizType;
    /**
     * 使用场景
     */
    public int usageScene;

    /**
     * 密码控件底部协议控件，component_id传固定值: 00001
     */
    public DDPSDKAgreementParams agreementParams;

    /**
     * 调起PasswordPage
     * 支付token。
     * 例如：“tk_xxxxxxxx”
     */
    public String token;
}
