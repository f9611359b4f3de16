/*
 * Gson-mapped content of an IM invite card, bound by BtsIMCustomInviteView.
 */
package com.didi.carmate.detail.im;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsIMCustomInviteInfo implements BaseModel2 {
    @SerializedName("title")
    public String title;

    @SerializedName("passenger_num")
    public String passengerNum;

    public String date;

    public String subtype;

    /**
     * The view parses time and endTime as date strings; an empty endTime is passed on as 0.
     */
    public String time;

    @SerializedName("end_time")
    public String endTime;

    public String from;

    @SerializedName("route_id")
    public String routeId;

    public String to;

    public String distance;

    @SerializedName("business_area")
    public String businessArea;

    @SerializedName("order_id")
    public String orderId;

    public String price;

    @SerializedName("increase_money")
    public String increaseMoney;

    /**
     * "1" selects the driver-side tracking event names; any other value selects the passenger-side
     * names.
     */
    @SerializedName("to_user_role")
    public String toUserRole;

    @SerializedName("anchor_rich_text")
    public BtsRichInfo anchorRichText;

    /**
     * Opened on click; its invite_id and is_order query values feed the tracking events.
     */
    @SerializedName("go_url")
    public String goUrl;
}
