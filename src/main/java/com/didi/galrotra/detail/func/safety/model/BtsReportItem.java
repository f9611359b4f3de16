/*
 * Gson model of one safety-driving report entry, holding an order id, a driver id and the list of
 * its events under snake-case JSON names. BtsReportUnit holds one event's timing, type,
 * confidence, position and speed values.
 */
package com.didi.galrotra.detail.func.safety.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 安全驾驶上报条目：一个司机一个订单的一组事件，以 JSON 批量上报。
 * equals 只比较 orderId 与 driverId，同一订单的事件追加到同一条目。
 */
public class BtsReportItem implements BaseModel2 {

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("driver_id")
    public String driverId;

    @SerializedName("list")
    public ArrayList<BtsReportUnit> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BtsReportItem)) {
            return false;
        }
        BtsReportItem other = (BtsReportItem) o;
        // TextUtils.equals treats two nulls as equal, so entries with both ids null also match
        // each other.
        return TextUtils.equals(orderId, other.orderId) && TextUtils.equals(driverId, other.driverId);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: a null id counts as 0. For example, orderId hash o and driverId
        // hash d give o*31+d, and a null orderId gives just d.
        return (orderId != null ? orderId.hashCode() : 0) * 31 + (driverId != null ? driverId.hashCode() : 0);
    }

    /**
     * 一次事件
     */
    public static class BtsReportUnit implements BaseModel2 {
        /** 发生时间(秒) */
        public long tm;
        /** 事件类型 */
        public int tp;
        /** 疲劳开始 */
        public long ts;
        /** 疲劳结束 */
        public long te;
        /** 持续时长 */
        public int dt;
        /** 置信度 */
        public float conf;
        public float lat;
        public float lng;
        /** 限速 */
        public float lp;
        /** 当前车速 */
        public float sp;
    }
}
