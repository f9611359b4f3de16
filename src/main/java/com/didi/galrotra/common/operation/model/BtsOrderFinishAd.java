/*
 * Holds an order-finish ad that Gson fills from JSON, mapping url_type to type, title to text and
 * activity_id to actId; it implements Serializable, so it can be stored with Java serialization.
 */
package com.didi.galrotra.common.operation.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsOrderFinishAd implements BaseModel2, Serializable {
    @SerializedName("url_type")
    public int type;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("title")
    public String text;
    public String url;
    @SerializedName("activity_id")
    public String actId = "";
    @SerializedName("hide_close")
    public boolean hideClose;

    @Override
    public String toString() {
        return "BtsOrderFinishAd{" +
                "type=" + type +
                ", imgUrl='" + imgUrl + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", actId='" + actId + '\'' +
                '}';
    }
}
