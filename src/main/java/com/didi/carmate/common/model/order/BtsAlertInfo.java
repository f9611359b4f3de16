/*
 * Dialog content bound from JSON. It holds a plain-text title, message and button labels,
 * rich-text versions of each, and a raw JsonObject of template data. Each button also carries its
 * own color, key, URL, action type, extra params and close-self flag. message, cancelBtn,
 * confirmBtn and goUrl each accept several JSON keys through alternate names. fromJson builds an
 * instance from a JSON string and never returns null; isShowInBack reads bgShow.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsAlertInfo implements BaseModel2, Serializable {
    // alert_id
    @SerializedName("alert_id")
    public String alertId;

    // icon 地址
    public String icon;

    // title
    public String title;

    // message
    @SerializedName(alternate = {"alt_msg", "msg"}, value = "message")
    public String message;

    // 取消按钮
    @SerializedName(alternate = {"cancel", "cancel_btn"}, value = "cancel_text")
    public String cancelBtn;

    // 确定按钮
    @SerializedName(alternate = {"confirm", "confirm_btn"}, value = "go_text")
    public String confirmBtn;

    // 确定按钮跳转地址
    @SerializedName(alternate = {"confirm_url"}, value = "go_url")
    public String goUrl;

    @SerializedName("cancel_color")
    public String cancelColor;

    @SerializedName("confirm_color")
    public String confirmColor;

    @SerializedName("cancel_pbkey")
    public String cancelKey;

    @SerializedName("confirm_pbkey")
    public String confirmKey;

    // 按钮类型
    @SerializedName("button_type")
    public String btnType;

    // 该 alert 是否在后台显示，1 为显示
    @SerializedName("bg_show")
    public int bgShow;

    @SerializedName("rich_message")
    public List<BtsRichInfo.Bean> richMsgs;

    // 是否需要刷新
    public boolean refresh;

    /**
     * A count kept as a String, so parse it before any numeric comparison.
     */
    @SerializedName("alert_total_times")
    public String timesOfShow;

    @SerializedName("go_type")
    public String goType;

    @SerializedName("cancel_url")
    public String cancelUrl;

    /** What the buttons do besides closing: go_type and go_url for confirm, these for cancel. */
    @SerializedName("cancel_type")
    public String cancelType;

    /** Extra parameters each button's action sends back to the backend. */
    @SerializedName("confirm_params")
    public String confirmParams;

    @SerializedName("cancel_params")
    public String cancelParams;

    /** 1: the button also closes the page that showed the alert. */
    @SerializedName("confirm_close_self")
    public int confirmCloseSelf;

    /**
     * Cancel-button counterpart of confirmCloseSelf; 0 when absent.
     */
    @SerializedName("cancel_close_self")
    public int cancelCloseSelf;

    // 国家
    @SerializedName("country_iso_code")
    public String isoCode;

    // 富文本标题、内容、按钮（为空时用上面的纯文本）
    @SerializedName("rich_title")
    public BtsRichInfo richTitle;

    @SerializedName("rich_content")
    public BtsRichInfo richContent;

    @SerializedName("rich_confirm")
    public BtsRichInfo richConfirm;

    @SerializedName("rich_cancel")
    public BtsRichInfo richCancelBtn;

    // DreamBox 模板数据
    @SerializedName("dbd")
    public com.google.gson.JsonObject dbd;

    public BtsAlertInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 从 JSON 文本（如推送的 extra_text）读出弹窗信息，读不出时给一个空的。
     */
    public static BtsAlertInfo fromJson(String json) {
        // Parsing is left to JsonParser; whenever it yields null, a fresh instance with every
        // field at its default is returned instead, so the return value is never null.
        BtsAlertInfo info = com.didi.carmate.framework.utils.JsonParser.fromJson(json, BtsAlertInfo.class);
        return info != null ? info : new BtsAlertInfo();
    }

    /**
     * bgShow 为 1 时在后台展示。
     */
    public boolean isShowInBack() {
        // Any other value means false, including 0 when bg_show is missing.
        return 1 == bgShow;
    }
}
