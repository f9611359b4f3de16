package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * 调起收银台
 */
@Keep
public class DDPSDKPayParams extends AbsParams {

    /**
     * A fixed key string that readers may look up. This class extends AbsParams directly, so it
     * has no pageType, presentMode or extInfo query in toString.
     */
    public static final String BUNDLE_KEY = "didipay_didipayparams";

    /**
     * 调起收银台
     * 商户id。用于区分商户。
     * 例如："160092253"
     */
    public String merchant_id;

    /**
     * 调起收银台
     * 上行带后台的orderid , 如果没有则为空串
     * 在商户后台可搜索到
     */
    public String out_trade_no;

    /**
     * 调起收银台
     * 随机字符串。随机字符串。
     * 例如："a3c37cd920574b1f94b31f72a77caf1d"
     */
    public String noncestr;

    /**
     * 调起收银台
     * 设备号，没有传null
     */
    public String device_no;

    /**
     * 调起收银台
     * 是否在线支付
     * false:线下支付。
     * true:在线支付。
     */
    public boolean isOnline = true;

    /**
     * 调起收银台
     * 签名。签名方式参照后面。
     * 例如："6ab51d6ea1ad2552f95adf22ff3a2b40"
     */
    public String sign;

    /**
     * 有这个字段必须要走二验(和token的优先级关系会在OrderInfo(商户后台的数据)中返回)
     * 如果无需要二次验证时，该字段传空串
     *
     */
    public String sign_type;

    /**
     * 调起收银台
     * 下单时间。Unix 时间戳（时区GMT+8）
     */
    public String timestamp;

    /**
     * 预支付id。
     * 商户下单必须传了预支付id ,没传的话，支付端会生成一个：t_prepay_id + Math.random()
     * 商户下单必须传了收银台类型，没传的话，支付端会生成一个：t_stand_cashier[普通收银台]
     */
    public String prepay_id;

    /**
     * 调起收银台
     * 支付token。
     * 例如：“tk_xxxxxxxx”
     */
    public String token;
}
