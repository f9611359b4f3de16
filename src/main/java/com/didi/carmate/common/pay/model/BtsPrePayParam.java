/*
 * Holds the server's prepay response: the signing fields that WeChatPayer.sendPayRequest copies
 * into a WeChat PayReq, and order-side data such as the pay id, the prepay outcome, a pay string,
 * extra polling count and the selected channel.
 */
package com.didi.carmate.common.pay.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 预支付服务端返回参数
 */
public class BtsPrePayParam extends BtsBaseObject {
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("nonce_str")
    public String nonceStr;
    @SerializedName("package")
    public String packageStr;

    /**
     * timestamp and sign carry no SerializedName, so they map to JSON keys with the same names.
     */
    public String timestamp;
    public String sign;

    @SerializedName("pay_id")
    public String payId;

    @SerializedName("prepay_status")
    public int prepayStatus;
    @SerializedName("prepay_message")
    public String prepayMsg = "";

    @SerializedName("pay_string")
    public String payString;
    @SerializedName("add_polling_time")
    public int addPollingTime; //添加轮询次数
    @SerializedName("select_channel")
    public int selectChannel;
}
