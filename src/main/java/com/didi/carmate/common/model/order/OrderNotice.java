package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.opcontent.BtsOpContentModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * A notice bar of an order page: a message (type 0), a tip (1) or an operation's content (2), with
 * its icon, colours, an optional button and the page that a tap opens.
 */
public class OrderNotice implements BtsGsonStruct {


    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("desc")
    public BtsRichInfo desc;

    @SerializedName("icon")
    public Icon icon;

    @SerializedName("arrow_icon")
    public String arrowIcon;

    @SerializedName("bg_color")
    public String bgColor;

    @SerializedName("line_color")
    public String lineColor;

    @SerializedName("url")
    public String url;

    @SerializedName("btn")
    public BtsUserAction btn;

    @SerializedName("op_content")
    public BtsOpContentModel opContent;

    /** Analytics parameters the backend gives the notice; sent back with its events. */
    @SerializedName("ana_params")
    public String anaParams;

    /** 1 shows the whole text instead of one line. */
    @SerializedName("show_full")
    public int showFull;

    /** 0 hides the notice. */
    @SerializedName("visible")
    public int visible = 1;

    /** Whether the operation's show was reported, so it is reported once. */
    public transient boolean opReported;

    public boolean canJump() {
        return url != null && url.length() > 0;
    }

    public boolean isOpReported() {
        return opReported;
    }

    public boolean isShowInFull() {
        return showFull == 1;
    }

    public boolean isVisible() {
        return visible != 0;
    }

    public static class Icon implements BtsGsonStruct {
        @SerializedName("url")
        public String url;

        /** Edge length in dp. */
        @SerializedName("size")
        public String size;
    }
}
