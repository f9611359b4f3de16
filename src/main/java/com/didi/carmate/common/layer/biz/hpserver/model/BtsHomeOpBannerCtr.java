/*
 * Operations banner block for the home page. It holds marketing ids and third-party data for
 * tracking, a background image of fixed size, a corner badge, a left title and content, and an
 * optional action area with images and a two-color button. Fields marked @Expose(deserialize =
 * false) carry local_ names; Gson honors that flag only when built with
 * excludeFieldsWithoutExposeAnnotation, and otherwise reads them like any other field. The nested
 * ActionArea and ImgUrl types are Serializable as well as Gson-mapped.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.didi.theonebts.operation.track.BtsOpTrackable;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsHomeOpBannerCtr extends BtsHomeAreaBase implements BtsGsonStruct, BtsOpTrackable {

    // 坑位运营位编号
    @SerializedName("rank")
    public String rank;

    @SerializedName("mk_id")
    public String mkId;

    @SerializedName("mk_flag")
    public int mkFlag;

    @SerializedName("channel_id")
    public String channelId;

    /**
     * This getter and the three below hand BtsOpTrackable the raw mk_id, mk_flag, channel_id and
     * trade values.
     */
    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * 三方数据
     */
    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    /**
     * 运营banner url
     */
    @SerializedName("bg_image")
    public String bgImage;

    /**
     * 坑位固定宽度
     */
    @SerializedName("width")
    public int width;

    /**
     * 坑位固定高度
     */
    @SerializedName("height")
    public int height;

    @SerializedName("target_url")
    public String targetUrl;

    /**
     * Corner badge text, background and text color are kept as raw strings; no color parsing
     * happens in this type.
     */
    @SerializedName("corner_icon_text")
    public String cornerIconText;

    @SerializedName("corner_icon_bg")
    public String cornerIconBg;

    @SerializedName("corner_icon_text_color")
    public String cornerIconTextColor;

    @Expose(deserialize = false)
    @SerializedName("local_corner_icon")
    public boolean localCornerIcon;


    @SerializedName("right_image")
    public String rightImage;

    @SerializedName("left_title")
    public BtsRichInfo leftTitle;

    @SerializedName("left_content")
    public BtsRichInfo leftContent;

    @SerializedName("left_content_arrow")
    public String leftContentArrow;

    @SerializedName("action_area")
    public ActionArea actionArea;


    /**
     * dbd stays an untyped JsonObject, so any JSON object shape is accepted without being mapped
     * to fields.
     */
    @SerializedName("dbd")
    public JsonObject dbd;

    @Expose(deserialize = false)
    @SerializedName("local_shadow_btn")
    public boolean localShadowBtn;

    @Expose(deserialize = false)
    @SerializedName("local_arrow_btn")
    public boolean localArrowBtn;

    @Expose(deserialize = false)
    @SerializedName("local_btm_area_url")
    public String localBtmAreaUrl;

    @Expose(deserialize = false)
    @SerializedName("local_role")
    public int localRole;

    /**
     * Always reports background type 1, overriding the inherited value.
     */
    @Override
    public int getBgType() {
        return 1;
    }

    /**
     * Action area with an image row, a rich-text description, an arrow, a background color, button
     * text, and a button background given as start and end colors. It has its own target URL, plus
     * local_ counterparts for the button text color and both background colors.
     */
    public static class ActionArea implements BtsGsonStruct, Serializable {

        @SerializedName("img_array")
        public List<ImgUrl> imgArray;

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("arrow")
        public String arrow;

        @SerializedName("bg_color")
        public String bgColor;

        @SerializedName("btn_text")
        public String btnText;

        @SerializedName("btn_text_color")
        public String btnTextColor;

        @SerializedName("btn_bg_color_start")
        public String btnBgColorStart;

        @SerializedName("btn_bg_color_end")
        public String btnBgColorEnd;

        @Expose(deserialize = false)
        @SerializedName("local_btn_text_color")
        public String localBtnTextColor;

        @Expose(deserialize = false)
        @SerializedName("local_btn_bg_color_start")
        public String localBtnBgColorStart;

        @Expose(deserialize = false)
        @SerializedName("local_btn_bg_color_end")
        public String localBtnBgColorEnd;

        // 跳转目标url
        @SerializedName("target_url")
        public String targetUrl;
    }

    /**
     * One image in two resolutions, high and normal, plus a local_ slot; all three are plain
     * strings.
     */
    public static class ImgUrl implements BtsGsonStruct, Serializable{
        @SerializedName("high_img")
        public String highImg;
        @SerializedName("normal_img")
        public String normalImg;
        @Expose(deserialize = false)
        @SerializedName("local_img")
        public String localImg;
    }
}
