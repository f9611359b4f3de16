/*
 * Gson model of one balance account as the server sends it. Each field maps to the JSON key in its
 * SerializedName, and a missing key leaves the Java default.
 */
package com.didi.sdk.global.balance.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个余额账户（一个币种）：可用时带充值方式，不可用时只带提示语
 */
@Deprecated
public class BalanceAccount implements Serializable {

    @SerializedName("is_active")
    public boolean isActive;

    /** 账户不可用时的提示 */
    @SerializedName("message")
    public String message;

    /** 账户卡片：币种、余额和明细地址 */
    @SerializedName("detail")
    public BalanceDetail detail;

    /** 默认充值方式，可用账户必有 */
    @SerializedName("topup_method_detail")
    public TopUpMethodDetail topUpMethodDetail;
}
