/*
 * Gson model behind each balance card; BalanceDetailAdapter shows currency and amount exactly as
 * received, without formatting.
 */
package com.didi.sdk.global.balance.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 余额卡片：币种、余额，点开看交易明细的H5地址
 */
@Deprecated
public class BalanceDetail implements Serializable {

    @SerializedName("currency")
    public String currency;

    /** 展示用的余额 */
    @SerializedName("amount")
    public String amount;

    @SerializedName("trans_detail_url")
    public String transDetailUrl;
}
