/*
 * Gson-mapped button data: the label text plus a message to show when the button can't be used.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

/**
 * 详情页按钮(如免费加人)
 */
public class BtsOrderBtnModel implements BaseModel2 {

    @SerializedName("text")
    public String text;

    /**
     * 按钮不可用时的提示
     */
    @SerializedName("disable_msg")
    public String disableMsg;
}
