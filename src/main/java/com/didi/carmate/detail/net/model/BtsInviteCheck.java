/*
 * Gson model of an invite check result that extends BtsBaseAlertInfoObject. It reports whether the
 * seat count and the carpool choice may be changed. It also holds the current order data:
 * departure time, carpool flag, shown and maximum seats, a rich-text top tip, route info as a
 * BtsPreOrderInfo, and the selected travel detail string.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsInviteCheck extends BtsBaseAlertInfoObject {

    @SerializedName("can_change_seat")
    public boolean seatEnable;
    @SerializedName("can_change_carpool")
    public boolean carpoolEnable;

    // 订单数据
    @SerializedName("departure_time")
    public String time;
    @SerializedName("is_carpool")
    public boolean isCarpool;
    @SerializedName("show_seat")
    public int showSeat;
    @SerializedName("max_seat")
    public int maxSeat;

    @SerializedName("top_tips")
    public BtsRichInfo richInfo;

    @SerializedName("route_info")
    public BtsPreOrderInfo routeInfo;

    @SerializedName("travel_selected")
    public String numberDetail;

    public BtsInviteCheck() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
