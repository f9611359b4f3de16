/*
 * Gson model for the common-route guide card: rich-text title, content and operation label, plus a
 * plain scheme string, with toString for logging.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsListADrvRouteGuideInfo implements BtsGsonStruct, Serializable {

    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("content")
    public BtsRichInfo content;
    @SerializedName("operation")
    public BtsRichInfo operation;
    /**
     * A plain string, unlike the rich-text fields, so toString prints it verbatim.
     */
    @SerializedName("scheme")
    public String scheme;

    @Override
    public String toString() {
        return "BtsListADrvRouteGuideInfo :{" +
                "title=" + title +
                ", content=" + content +
                ", operation=" + operation +
                ", scheme=" + scheme +
                " }";
    }
}
