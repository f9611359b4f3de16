/*
 * Gson model for the settings page response, extending BtsBaseObject. It holds the title, rich
 * subtitle and label, status, the content block, footer tips, two buttons and a title link.
 * Integer flags from the JSON are read through helpers: only a touch_request of 1 counts as true,
 * and only a content type of 2 marks the content as collapsed.
 */
package com.didi.carmate.common.widget.autoaccept.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自动接单设置页model
 */
public class BtsAutoAcceptInfo extends BtsBaseObject {

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    @SerializedName("title_label_text")
    public BtsRichInfo titleLabelText;

    @SerializedName("status")
    public String status;

    @SerializedName("content")
    public Content content;

    @SerializedName("foot_tips")
    public BtsRichInfo footTips;

    @SerializedName("foot_tips_out")
    public BtsRichInfo footTipsOut;

    @SerializedName("left_button")
    public Button leftButton;

    @SerializedName("right_button")
    public Button rightButton;

    @SerializedName("title_url")
    public String titleUrl;

    /**
     * Any value other than 1 makes isTouchRequest false, including an absent field, which Gson
     * leaves at 0.
     */
    @SerializedName("touch_request")
    public int touchRequest;

    public boolean isTouchRequest() {
        return touchRequest == 1;
    }

    public static class Button implements BtsGsonStruct {

        @SerializedName("label")
        public String label;

        @SerializedName("action_type")
        public String actionType;
    }

    public static class Content implements BtsGsonStruct {
        @SerializedName("type")
        public int type;  // 2-收起态

        @SerializedName("content_list")
        public List<ContentItem> contentItemList;

        public boolean isCollapsed() {
            return type == 2;
        }
    }

    /**
     * Each entry holds a slider, a check label, or both; a key missing from the JSON stays null.
     */
    public static class ContentItem implements BtsGsonStruct {
        @SerializedName("slider")
        public BtsAASlider slider;

        @SerializedName("checklabel")
        public BtsAACheckLabel checkLabel;
    }
}
