/*
 * Gson model of a reply holding a top-level errno/errmsg pair, a separate updownvote_
 * errno/message pair, search and report ids, and a toast text.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class EventVoteResult {
    /**
     * Distinct from errno below: the two pairs come from different JSON keys and default to 0 and
     * null independently.
     */
    @SerializedName("updownvote_errno")
    public int voteErrno;

    @SerializedName("updownvote_errormsg")
    public String voteErrmsg;

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("search_id")
    public String searchId;

    @SerializedName("reportid")
    public String reportId;

    /**
     * Read from the toast key, and null when the reply omits it.
     */
    @SerializedName("toast")
    public String toastDescription;

    public EventVoteResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override public String toString() {
        return "EventVoteResult{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", searchId='" + searchId + '\'' +
                ", voteErrno=" + voteErrno +
                ", voteErrmsg='" + voteErrmsg + '\'' +
                ", reportId='" + reportId + '\'' +
                ", toastDescription='" + toastDescription + '\'' +
                '}';
    }
}
