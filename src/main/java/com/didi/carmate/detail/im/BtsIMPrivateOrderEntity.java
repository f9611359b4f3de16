/*
 * Gson-mapped content of a private-order IM card; every field is a string bound to its JSON key.
 */
package com.didi.carmate.detail.im;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

public class BtsIMPrivateOrderEntity implements BaseModel2 {

    @SerializedName("title")
    public String title;

    @SerializedName("passenger_num")
    public String passengerNum;

    @SerializedName("date")
    public String date;

    @SerializedName("time")
    public String time;

    /**
     * Optional: when it is empty, the view formats the time with 0 as the end.
     */
    @SerializedName("end_time")
    public String endTime;

    @SerializedName("from")
    public String from;

    @SerializedName("route_id")
    public String routeId;

    @SerializedName("to")
    public String to;

    @SerializedName("distance")
    public String distance;

    @SerializedName("business_area")
    public String businessArea;

    @SerializedName("anchor_text")
    public String anchorText;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("price")
    public String price;

    /**
     * The view converts this to an int. 2 routes to the passenger detail page; any other value
     * routes to the driver detail page, which also passes routeId.
     */
    @SerializedName("to_user_role")
    public String toUserRole;

}
