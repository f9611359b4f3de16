/*
 * Gson model for the sign-up data nested under the data key of SignPayInfoWrapper, and unlike the
 * other models it does not extend BtsBaseObject.
 */
package com.didi.carmate.blord.sign.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The polling defaults of 5 and 10 hold only when the reply omits those keys, and SignResult
 * defaults the same frequency key to 5000 instead.
 */
@Keep
public class SignPayInfo {
    /**
     * 绑定成功时客户端接收服务端推送的轮询频率
     */
    @SerializedName("polling_frequency")
    public int pollingFrequency = 5;
    /**
     * 绑定成功时客户端接收服务端推送的轮询次数
     */
    @SerializedName("polling_times")
    public int pollingTimes = 10;
    /**
     * 当绑定通道为微信或支付宝时，返回该url，H5展示用
     */
    @SerializedName("sign_url")
    public String signUrl;
    @SerializedName("channel_id")
    public int channelId;
    @SerializedName("android_download_url")
    public String downloadUrl;
    @SerializedName("appid")
    public String appId;
    @SerializedName("open_status")
    public int openStatus;
    @SerializedName("back_url")
    public String backUrl;
}
