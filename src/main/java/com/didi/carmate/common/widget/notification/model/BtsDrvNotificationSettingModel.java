/*
 * Gson-mapped response for the notification settings page: a title, a subtitle and a list of
 * settings. Each setting carries display text, type, status and style values, an optional rich
 * description, an optional slider range and optional check items. The degree card reads title,
 * richDesc, type and slide from each setting.
 */
package com.didi.carmate.common.widget.notification.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsDrvNotificationSettingModel extends BtsBaseObject {
    public static final int SWITCH_STYLE_TEXT   = 1;
    public static final int SWITCH_STYLE_SWITCH = 2;

    public static final int TYPE_DEGREE = 4;

    public static final int TYPE_LIMIT = 5;


    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("setting")
    public List<Setting> setting;

    /**
     * The degree card maps start to end onto its seek bar, uses interval as the step and value as
     * the initial position. end must differ from start, because their difference is a divisor
     * there.
     */
    public static class Slide implements BtsGsonStruct {
        @SerializedName("value")
        public int value;
        @SerializedName("interval")
        public int interval;

        /**
         * start_text and end_text are the labels shown at the two ends of the slider.
         */
        @SerializedName("start")
        public int start;
        @SerializedName("start_text")
        public String startText;

        @SerializedName("end")
        public int end;
        @SerializedName("end_text")
        public String endText;
    }

    public static class Setting implements BtsGsonStruct {
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;

        /**
         * The degree card passes type back to its listener when the selection changes.
         */
        @SerializedName("type")
        public int type;
        @SerializedName("status")
        public int status;

        @SerializedName("url")
        public String url;

        @SerializedName("style")
        public int style;
        @SerializedName("btn_txt")
        public String btnText;

        /**
         * The degree card shows the rich description as its subtitle.
         */
        @SerializedName("rich_desc")
        public BtsRichInfo richDesc;

        @SerializedName("slide")
        public Slide slide;

        @SerializedName("items")
        public List<BtsAACheckLabel.CheckLabelItem> items;
        @SerializedName("select")
        public int select;

    }
}
