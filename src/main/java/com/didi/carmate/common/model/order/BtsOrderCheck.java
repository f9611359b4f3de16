/*
 * Gson model of a check result before ordering. It holds the related order id, type and role
 * codes, plus msg, cancel, confirm and url strings that nothing here interprets.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

/**
 * 下单/抢单前的检查结果(如有未支付或进行中的订单)
 */
public class BtsOrderCheck implements BaseModel2 {

    /**
     * 相关订单 id
     */
    @SerializedName("id")
    public String id;

    /**
     * 1: 有未支付订单
     */
    @SerializedName("type")
    public int type;

    /**
     * 1: 相关订单为送乘客的订单
     */
    @SerializedName("role")
    public int role;

    /**
     * Stored as received; no field is checked for null or empty.
     */
    @SerializedName("msg")
    public String msg;

    @SerializedName("cancel")
    public String cancel;

    @SerializedName("confirm")
    public String confirm;

    @SerializedName("url")
    public String url;
}
