/*
 * Gson model for one signed withholding channel, read from the sign_data list in SignStatus and
 * returned on its own by setDefaultPayAgentChannel. It is Serializable so it can go into Java
 * serialization streams, and its three int constants are named status codes.
 */
package com.didi.carmate.blord.sign.model;

import androidx.annotation.Keep;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class SignInfo extends BtsBaseObject implements Serializable{
    /**
     * 绑定状态-未绑定
     */
    public static final int SIGN_STATUS_UNBIND = 0;
    /**
     * 绑定状态-已绑定
     */
    public static final int SIGN_STATUS_BIND = 1;
    /**
     * 解绑定升级接口失败，按原逻辑弹toast
     */
    public static final int SIGN_STATUS_UNKNOW = -1000;
    /**
     * Holds numeric channel ids such as 133, 134 and 136, as listed on the PayWayFreeService
     * requests.
     */
    @SerializedName("channel_id")
    public int channelId;
    /**
     * Primitive, so it reads 0 rather than null when the reply omits it.
     */
    @SerializedName("default_flag")
    public int defaultFlag;
    @SerializedName("card_type")
    public String cardType;
    @SerializedName("card_no")
    public String cardNo;
    @SerializedName("holder_name")
    public String holderName;
    @SerializedName("out_sign_no")
    public String outSignNo;
    @SerializedName("device_no_flag")
    public String deviceNoFlag;
    @SerializedName("plan_id")
    public String planId;
    /**
     * An absent key leaves 0, which equals SIGN_STATUS_UNBIND, so a missing status reads the same
     * as unbound.
     */
    @SerializedName("sign_status")
    public int signStatus;
    @SerializedName("sign_source")
    public int signSource;
    /**
     * 签约号
     */
    @SerializedName("sign_no")
    public String signNo;
    /**
     *  银行卡有效期
     * */
    @SerializedName("expiry_date")
    public String expiryDate;
    /**
     * 默认通道状态文案
     */
    @SerializedName("notice_msg")
    public String noticeMsg;

    /**
     * 默认通道弹窗推荐Type
     * */
    @SerializedName("button_msg")
    public String buttonMsg;

    /**
     * 默认通道弹窗文案
     * */
    @SerializedName("dialog_msg")
    public String dialogMsg;

    /**
     * 默认通道弹窗活动文案
     * */
    @SerializedName("activity_msg")
    public String activityMsg;

    /**
     * 默认通道弹窗按钮文案
     * */
    @SerializedName("button_title")
    public String buttonTitle;
}
