/*
 * Gson-mapped, serializable block of a rich-text title and description plus a scheme string.
 * toString lists all three fields for logging.
 */
package com.didi.carmate.common.push.model.common;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsMessageInfo implements BtsGsonStruct, Serializable, Cloneable {

    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("desc")
    public BtsRichInfo desc;
    @SerializedName("scheme")
    public String scheme;

    @Override
    public String toString() {
        return "BtsMessageInfo{" +
                "title=" + title +
                ", desc=" + desc +
                ", scheme='" + scheme + '\'' +
                '}';
    }
}
