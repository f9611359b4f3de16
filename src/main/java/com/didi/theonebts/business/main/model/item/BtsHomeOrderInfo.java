/*
 * Home-page order info, adding the order type and station flag that Gson reads from the order_type
 * and is_station JSON fields.
 */
package com.didi.theonebts.business.main.model.item;

import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeOrderInfo extends BtsOrderInfo {

    /**
     * 订单类型
     * 1， 实时单
     * 2， 顺路单
     * 3， 拼途兜底
     */
    @SerializedName("order_type")
    public int orderType;

    /**
     * 是否是车站单
     */
    @SerializedName("is_station")
    public int isStation;
}
