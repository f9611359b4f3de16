/*
 * Gson model for a temporary-route alert: a title, an array of rich-text rules and a link, with
 * toString for logging.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsListADrvRouteAlertInfo implements BtsGsonStruct, Serializable{
    @SerializedName("title")
    public String title;
    @SerializedName("rules")
    public BtsRichInfo[] rules;
    @SerializedName("rule_link")
    public BtsRichInfo link;

    /**
     * Because rules is an array, concatenation prints Java's default array text (type and hash
     * code), not each rule.
     */
    @Override
    public String toString() {
        return "BtsListADrvRouteAlertInfo :{" +
                " title=" + title +
                ", rules" + rules +
                ", link=" + link +
                " }";
    }
}
