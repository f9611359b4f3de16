package com.didi.carmate.blord.wallet.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 钱包信息请求model
 */
public class WalletQueryModel implements BtsGsonStruct, Serializable {
    /**
     * 用户token
     */
    @SerializedName("token")
    public String toke;
    /**
     * 用户openId
     */
    @SerializedName("openId")
    public String openId;

    /**
     * 当前城市id
     */
    @SerializedName("cityId")
    public String cityId;

    /**
     * appVersion
     */
    @SerializedName("appVersion")
    public String appVersion;

    /**
     * imei
     */
    @SerializedName("imei")
    public String imei;

    /**
     * 纬度
     */
    @SerializedName("lat")
    public String lat;

    /**
     * 经度
     */
    @SerializedName("lng")
    public String lng;

    /**
     * 唯一标志id
     */
    @SerializedName("suuid")
    public String suuid;

    /**
     * 数据类型
     */
    @SerializedName("dataType")
    public String dataType;

    /**
     * 代驾token
     */
    @SerializedName("daijiaToken")
    public String daijiaToken;

    /**
     * 代驾pid
     */
    @SerializedName("daijiaPid")
    public String daijiaPid;
}
