/*
 * Gson model for a driver cancel pre-check response: dialog title, subtitle, limit text, H5 link
 * and two button labels. The numeric type decides whether a confirm window appears.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsListADrvCancelCheckModel extends BtsListBaseObject{

    @SerializedName("limit_desc")
    public String limitDesc;
    @SerializedName("subtitle")
    public String subTitle;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String h5Url;
    @SerializedName("type")
    public int type;
    @SerializedName("r_btn_text")
    public String rightText;
    @SerializedName("l_btn_text")
    public String leftText;

    /**
     * Only type 2 asks for the confirmation window. A missing field reads as 0, and any value
     * other than 2 returns false.
     */
    public boolean showConfirmWindow() {
        return type == 2;
    }

    /**
     * The fixed code 17 lets callers tell this response apart from other BtsListBaseObject
     * subclasses.
     */
    @Override
    public int getType() {
        return 17;
    }

    @Override
    public String toString() {
        return "BtsListADrvCancelCheckModel{" +
                "type=" + type +
                ", h5Url='" + h5Url + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", limitDesc='" + limitDesc + '\'' +
                ", rightText='" + rightText + '\'' +
                ", leftText='" + leftText + '\'' +
                '}';
    }
}
