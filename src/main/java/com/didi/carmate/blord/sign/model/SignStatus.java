/*
 * Gson model returned by the withholdSignInfo and withholdPollingQuery calls, carrying a sign
 * status code, dialog and notice texts, the list of SignInfo records and a default-channel marker.
 * Its constants name the status and channel numbers that these fields and the requests use. The
 * last three SignInfo fields have no SerializedName of their own.
 */
package com.didi.carmate.blord.sign.model;

import androidx.annotation.Keep;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SignStatus extends BtsBaseObject {

    /**
     * Match the documented status codes 0, 1 and 4, so a reply with any other value matches none
     * of them.
     */
    public static final int SIGN_FAIL = 0;
    public static final int SIGN_PASS = 1;
    public static final int SIGN_BIND = 4;

    /**
     * Same numbers as the channel_id values listed on the PayWayFreeService requests.
     */
    public static final int CHANNEL_WEIXIN = 133;
    public static final int CHANNEL_ALIPAY = 134;
    /** QQ支付 */
    public static final int CHANNEL_QQ = 144;
    public static final int CHANNEL_BANK = 136;

    /** 国际化信用卡 */
    public static final int CHANNEL_INTERNATIONAL_CREDIT_CARD = 150;
    /** 国际化paypal快捷支付 */
    public static final int CHANNEL_PAYPAL = 152;

    /** 默认支付通道 */
    public static final int CHANNEL_CREDIT_PAY = 161;
    public static final int CHANNEL_DEFAULT_STATUS_NO = 0;
    public static final int CHANNEL_DEFAULT_STATUS_YES = 1;
    public static final String CHANNEL_KEY = "channel";

    /**
     * 0:签约失败, 1:签约成功, 4:已经有该签约, 并且用户支付方式是签约方式
     */
    @SerializedName("sign_status")
    public int status;

    /**
     * 弹窗的标题
     */
    @SerializedName("dialog_title")
    public String dialogTitle;
    /**
     * 弹窗的提示文案
     */
    @SerializedName("dialog_msg")
    public String dialogMsg;
    @SerializedName("hint_msg")
    public String hintMsg;
    /**
     * 签约提示信息
     */
    @SerializedName("sign_data")
    public List<SignInfo> signInfoArrayList;
    /** 微信默认代扣状态*/
    @SerializedName("notice_msg")
    public String wxAgentNotice = "";

    /** 微信代扣解绑按钮下方的弹窗标题*/
    @SerializedName("layer_title")
    public String wxAgentLayerTitle = "";

    /** 微信代扣解绑按钮下方的弹窗内容*/
    @SerializedName("layer_msg")
    public String wxAgentLayerContent = "";

    /**
     * This flag is an int that stays 0 when omitted, while defaultChannel below is a String, so
     * its documented value 1 is read as text.
     */
    @SerializedName("default_flag")
    public int defaultFlag = 0;

    @SerializedName("button_title")
    public String buttonTitle = "";

    /**
     * 是否被设为默认通道，只有1才表示默认通道，其他情况都按0处理
     */
    @SerializedName("default_channel")
    public String defaultChannel;

    /**
     * Without SerializedName, Gson only matches this to a JSON key spelled signInfoWeixin, and
     * otherwise it stays null unless code assigns it; the two fields below behave the same way.
     */
    public SignInfo signInfoWeixin;

    public SignInfo signInfoAlipay;

    public SignInfo signInfoDefault;

}
