/*
 * Gson model for the reply to a withhold cancel request, which cancelWxAgentBind delivers,
 * carrying dialog texts and a default flag.
 */
package com.didi.carmate.blord.sign.model;

import androidx.annotation.Keep;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class SignCancelResult extends BtsBaseObject {
    /**
     * 弹窗标题
     */
    @SerializedName("layer_title")
    public String title = "";
    /**
     * 弹窗内容
     */
    @SerializedName("layer_msg")
    public String content = "";
    /**
     * title下面的提示语
     */
    @SerializedName("notice_msg")
    public String noticeMsg = "";
    /**
     * 弹窗左按钮内容
     */
    @SerializedName("button_title")
    public String buttonTitle = "";

    /**
     * hing_msg，点击右边按钮后显示在页面上的提示语
     * */
    @SerializedName("hint_msg")
    public String hingMsg;

    /**
     * Like the string fields set to "", this keeps its initializer when the key is absent, while
     * hint_msg stays null.
     */
    @SerializedName("default_flag")
    public int defaultFlag = 0;
}
