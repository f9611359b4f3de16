/*
 * Gson model of a detail reply: an errno/errmsg pair and a data payload kept as a plain string.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 详情返回
 */

public class ReportedItemDetail {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    /**
     * Stored as one String, with no structure parsed out of it here.
     */
    @SerializedName("data")
    public String data;

    public ReportedItemDetail() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override public String toString() {
        return "ReportedItemDetail{" +
                "data='" + data + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", errno=" + errno +
                '}';
    }
}
