/*
 * Holds the title, message, two buttons with their links and tracking keys, button type and icon
 * of a generic alert. The constructor fills it by parsing a JSON string with org.json, and the
 * same keys also appear in the @SerializedName annotations.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用弹框数据实体
 */
public class BtsCommonAlertInfoEntity implements BaseModel2, Serializable {

    public String title;
    public String message;

    @SerializedName("cancel_btn")
    public String cancelBtn;
    @SerializedName("cancel_pbkey")
    public String cancelPbkey;
    @SerializedName("cancel_url")
    public String cancelUrl;

    @SerializedName("confirm_btn")
    public String confirmBtn;
    @SerializedName("confirm_pbkey")
    public String confirmPbkey;
    @SerializedName("confirm_url")
    public String confirmUrl;

    /**
     * 按钮类型
     */
    @SerializedName("button_type")
    public int buttonType;
    /**
     * 图标类型
     */
    @SerializedName("icon_type")
    public String iconType;
    public String icon;

    /**
     * Not read by parse, so it stays null when the entity is built through the String constructor.
     */
    @SerializedName("rich_message")
    public List<BtsRichInfo.Bean> beans;

    public BtsCommonAlertInfoEntity(String json) {
        parse(json);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads from the nested alert_info object when there is one, otherwise from the top level, so
     * both wrapped and bare alert JSON parse the same way.
     */
    protected void parse(String json) {
        try {
            JSONObject body = new JSONObject(json);
            JSONObject obj = body.optJSONObject("alert_info");
            if (obj != null) {
                body = obj;
            }
            // Missing keys give empty strings and a button_type of 0, not null.
            title = body.optString("title");
            message = body.optString("message");
            cancelBtn = body.optString("cancel_btn");
            cancelUrl = body.optString("cancel_url");
            confirmBtn = body.optString("confirm_btn");
            buttonType = body.optInt("button_type");
            confirmUrl = body.optString("confirm_url");
            icon = body.optString("icon");
            iconType = body.optString("icon_type");
            cancelPbkey = body.optString("cancel_pbkey");
            confirmPbkey = body.optString("confirm_pbkey");
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
    }
}
