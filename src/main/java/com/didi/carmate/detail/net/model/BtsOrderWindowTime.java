/*
 * Gson model for a list of order time windows. The order_list array becomes a list of WindowBean,
 * each holding an order id, destination coordinates, status, setup time, and start and end times.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * describe: 订单时间窗
 */
public class BtsOrderWindowTime extends BtsBaseObject {

    /**
     * Null when order_list is absent, and an empty list when it is an empty JSON array.
     */
    @SerializedName("order_list")
    public List<WindowBean> list;

    public BtsOrderWindowTime() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Status, times and setup time stay as the strings sent. start_time and end_time are in
     * seconds and must be parsed before arithmetic or comparison, because as strings "999" sorts
     * after "1000".
     */
    public static class WindowBean implements BaseModel2 {
        @SerializedName("order_id")
        public String orderId;
        // 终点的经度
        @SerializedName("dest_lng")
        public double destLng;
        // 终点的纬度
        @SerializedName("dest_lat")
        public double destLat;
        //订单状态
        @SerializedName("order_status")
        public String orderStatus;
        //开始时间 单位：s
        @SerializedName("start_time")
        public String startTimeInSec;
        // 结束时间，单位：s
        @SerializedName("end_time")
        public String endTimeInSec;
        /**
         * Same setup_time key as in BtsOrderInfoModel and BtsPreOrderInfo, and likewise kept as a
         * string.
         */
        @SerializedName("setup_time")
        public String setupTime;

        public WindowBean() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
