/*
 * Order data bound from JSON by Gson, each field taking the key named in its @SerializedName.
 * Fields absent from the payload keep their initial values: isoCode stays "CN", driverId stays "",
 * autoArriveEnable stays false, and the rest stay null or 0. Coordinates and times are kept as
 * strings, so any numeric use needs parsing first.
 */
package com.didi.carmate.common.model.item;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsOrderInfo implements BaseModel2 {

    // 国家区号
    @SerializedName("country_iso_code")
    public String isoCode = "CN";

    @SerializedName("driver_id")
    public String driverId = "";

    @SerializedName("order_id")
    public String orderId;

    // 订单状态
    @SerializedName("order_new_status")
    public String orderStatus;

    @SerializedName("need_auto_reach")
    public boolean autoArriveEnable = false;

    // 出发/接驾纬度
    @SerializedName("from_lat")
    public String fromLat;
    // 出发/接驾经度
    @SerializedName("from_lng")
    public String fromLng;
    // 目的地纬度
    @SerializedName("to_lat")
    public String toLat;
    // 目的地经度
    @SerializedName("to_lng")
    public String toLng;
    // 出发地名称
    @SerializedName("from_name")
    public String fromName;
    // 目的地名称
    @SerializedName("to_name")
    public String toName;
    // 行程匹配类型
    @SerializedName("match_type")
    public String matchType;
    // 是否是 O2O
    @SerializedName("is_o2o")
    public int isO2O;

    // 订单创建时间
    @SerializedName("setup_time")
    public String setupTime;

    // 乘客id
    @SerializedName("passenger_id")
    public String passengerId;

    public BtsOrderInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Gives orderId, a space, orderStatus and a semicolon, so id "42" with status "3" reads "42
     * 3;"; no other field appears.
     */
    @Override
    public String toString() {
        return ReusableStringBuilder.getInstance()
                .append(orderId).append(" ")
                .append(orderStatus).append(";")
                .toString();
    }
}
