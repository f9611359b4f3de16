/*
 * Gson model for the reply to doWxAgentBind, holding polling settings, two sign URLs and a
 * download URL.
 */
package com.didi.carmate.blord.sign.model;

import androidx.annotation.Keep;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * pollingFrequency becomes 5000 and pollingTimes 10 when omitted, whereas SignPayInfo uses 5 for
 * the same frequency key.
 */
@Keep
public class SignResult extends BtsBaseObject {
    /**
     * app 中需要轮询的频率
     */
    @SerializedName("polling_frequency")
    public int pollingFrequency = 5000;
    /**
     * 轮询的次数
     */
    @SerializedName("polling_times")
    public int pollingTimes = 10;
    /**
     * 当绑定通道为微信或支付宝时，返回该url，H5展示用
     */
    @SerializedName("sign_url")
    public String signUrl;
    /**
     * 当绑定通道为银联或 美国信用卡时，返回该url，H5展示用
     */
    @SerializedName("sign_url_new")
    public String newSginUrl;
    /**
     * 当绑定通道为微信或支付宝时，返回下载链接
     */
    @SerializedName("android_download_url")
    public String downLoadUrl;
}
