/*
 * Gson model of an account's default top-up method, mapped through the SerializedName keys.
 * PayMethodConverter copies only channelId, methodName and hasMoreTopUpMethod into a card; it does
 * not read the other fields.
 */
package com.didi.sdk.global.balance.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 默认充值方式：渠道、标题、法律条款和充值页的H5地址
 */
@Deprecated
public class TopUpMethodDetail implements Serializable {

    @SerializedName("channel_id")
    public int channelId;

    @SerializedName("title")
    public String title;

    /** 充值方式名称，如某张卡 */
    @SerializedName("method_name")
    public String methodName;

    @SerializedName("has_more_topup_method")
    public boolean hasMoreTopUpMethod;

    @SerializedName("legal_terms_title")
    public String legalTermsTitle;

    @SerializedName("legal_terms_url")
    public String legalTermsUrl;

    /** 充值按钮文案 */
    @SerializedName("topup_desc")
    public String topUpDesc;

    @SerializedName("topup_url")
    public String topUpUrl;
}
