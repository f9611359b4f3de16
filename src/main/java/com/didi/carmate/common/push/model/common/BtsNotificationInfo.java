/*
 * Gson-mapped, serializable pair of a notification title and scheme. toString prints both values
 * in quotes.
 */
package com.didi.carmate.common.push.model.common;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsNotificationInfo implements BtsGsonStruct, Serializable, Cloneable {
    @SerializedName("title")
    public String title;
    @SerializedName("scheme")
    public String scheme;

    @Override
    public String toString() {
        return "BtsNotificationInfo{" +
                "title='" + title + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }
}
