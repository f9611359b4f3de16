/*
 * Gson model of the vote-detail reply: errno and errmsg for the outcome, plus the report type, the
 * button type and a string data payload.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.google.gson.annotations.SerializedName;

/**
 * 已上报事件的投票详情
 */
public class EventVoteDetail {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("report_type")
    public String reportType;

    @SerializedName("button_type")
    public String buttonType;

    @SerializedName("data")
    public String data;
}
