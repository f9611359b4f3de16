/*
 * A Gson model with rich-text title and price fields, made Serializable so it can be passed as a
 * Serializable value.
 */
package com.didi.carmate.common.push;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsPushCardInfo implements BaseModel2, Serializable {
    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("price")
    public BtsRichInfo price;
}
