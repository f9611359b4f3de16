/*
 * Gson model of the submit reply: errno and errmsg, plus the reportid key mapped to reportId;
 * toString prints all three.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.google.gson.annotations.SerializedName;

/**
 * 提交上报的返回：成功时带上报 id
 */
public class ReportResult {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("reportid")
    public String reportId;

    @Override
    public String toString() {
        return "ReportResult{errno=" + errno + ", errmsg='" + errmsg + "', reportId='" + reportId + "'}";
    }
}
