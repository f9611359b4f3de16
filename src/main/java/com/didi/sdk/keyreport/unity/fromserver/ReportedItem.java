/*
 * Gson model of one reported item from a server list: its type, position, id, address, title, list
 * icon and time, all kept as strings exactly as sent.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class ReportedItem {

    /**
     * The reporttype key lands in event_id, so the Java name and the JSON name differ.
     */
    @SerializedName("reporttype")
    public String event_id;

    /**
     * Longitude comes from key x and latitude from key y, both as unparsed text.
     */
    @SerializedName("x")
    public String longitude;

    @SerializedName("y")
    public String latitude;

    @SerializedName("reportid")
    public String reportId;


    @SerializedName("addr")
    public String report_address;

    @SerializedName("report_title")
    public String reportTitle;

    @SerializedName("report_list_icon")
    public String reportListIcon;


    /**
     * Kept as the raw string from the time key, with no format applied here.
     */
    @SerializedName("time")
    public String event_time;

    public ReportedItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override public String toString() {
        return "ReportedItem{" +
                "event_id='" + event_id + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", event_time='" + event_time + '\'' +
                ", report_address='" + report_address + '\'' +
                ", reportId='" + reportId + '\'' +
                ", reportTitle='" + reportTitle + '\'' +
                ", reportListIcon='" + reportListIcon + '\'' +
                '}';
    }
}
