/*
 * Gson model of a reply that carries two statuses: a top-level errno/errmsg pair and a separate
 * detailupdate_ errno/message pair, plus a search id.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class EventUpdateResult {
    /**
     * Separate from the top-level errno below; both default to 0 when their keys are absent.
     */
    @SerializedName("detailupdate_errno")
    public int updateErrno;

    @SerializedName("detailupdate_errormsg")
    public String updateErrmsg;

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("search_id")
    public String search_id;

    public EventUpdateResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Prints the top-level fields first, then the detail-update pair.
     */
    @Override public String toString() {
        return "EventUpdateResult{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", search_id='" + search_id + '\'' +
                ", updateErrno=" + updateErrno +
                ", updateErrmsg='" + updateErrmsg + '\'' +
                '}';
    }
}
