/*
 * Gson model for the passenger auto-grab state: status code, display type, guide dialog, banner,
 * summary text and half-screen scheme. Helpers turn showType into a full-screen or half-screen
 * choice, and status into whether the half-screen applies when everything is invalid. Nested
 * classes model the guide and its options, each option's text blocks and selectable items. They
 * also hold transient client-side fields that Gson never fills.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoStriveSettingItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BtsListAPsgAutoStriveInfo implements BtsGsonStruct, Serializable {

    /**
     * Status codes for the status field. The last two drive isShowHalfScreenWhenAllInvalid.
     */
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_NOT_OPEN = 2;
    public static final int STATUS_NOT_FIT = 3;

    @SerializedName("status")
    public int status;

    /**
     * Read from the "type" key: 1 selects full screen and 2 selects half screen. A missing field
     * reads as 0, so neither helper returns true.
     */
    @SerializedName("type")
    public int showType;

    // 自动抢单引导信息
    @SerializedName("accept_guide")
    public BtsAutoStriveGuide guideInfo;

    @SerializedName("accept_banner")
    public BtsAutoStriveBanner bannerInfo;

    @SerializedName("accept_abstract")
    public BtsRichInfo abstractText;

    @SerializedName("accept_scheme")
    public String halfScreenScheme;

    public boolean isShowFullScreenAlert() {
        return showType == 1;
    }

    public boolean isShowHalfScreenAlert() {
        return showType == 2;
    }

    /**
     * True for status 2 or 3. Open (1), a missing field (0) or any other value gives false.
     */
    public boolean isShowHalfScreenWhenAllInvalid() {
        return status == STATUS_NOT_OPEN || status == STATUS_NOT_FIT;
    }

    /**
     * 半屏轻弹窗 data
     */
    public static class BtsAutoStriveBanner implements BtsGsonStruct {
        @SerializedName("rightup_tag_url")
        public String rightupTagUrl;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("sub_title")
        public BtsRichInfo subTitle;

        // 打开快抢-已打开；未打开-开启
        @SerializedName("title_open_text")
        public BtsRichInfo titleTag;
        // 更换城市要开启 or 快抢只在乘客页生效
        @SerializedName("title_change_text")
        public BtsRichInfo btnText;
    }

    /**
     * 自动抢单模型
     */
    public static class BtsAutoStriveGuide extends BtsBaseObject {

        // 自动抢单配置，标题
        @SerializedName("title")
        public BtsRichInfo title;

        //自动抢单配置，标题下描述
        @SerializedName("sub_title")
        public BtsRichInfo subTitle;

        /**
         * Extra rich-text tips shown alongside the title and subtitle.
         */
        @SerializedName("desc_tips")
        public BtsRichInfo descTips;

        //自动抢单配置，协议
        @SerializedName("options")
        public List<BtsAutoStriveGuideOption> options;

        //0 可关闭
        // 其他 不可关闭
        @SerializedName("close_type")
        public int closeType;

        // 底部协议
        @SerializedName("accept_scheme")
        public String acceptScheme;

        /**
         * Only closeType 0 allows closing. A missing field reads as 0, so a guide is closable
         * unless the JSON says otherwise.
         */
        public boolean enableClose() {
            return closeType == 0;
        }

        // 自动抢单协议请求地址
        public transient String autoStriveScheme;
    }

    /**
     * One guide option: title and subtitle text blocks, tips, multi-select setting items and extra
     * params. Its transient selection, scheme and map fields are never filled by Gson and do not
     * survive Java serialization.
     */
    public static class BtsAutoStriveGuideOption implements BtsGsonStruct {

        /**
         * 标题，包括选项内容以及选项下的补充说明
         */
        @SerializedName("title")
        public BtsAutoStriveGuideText title;

        /**
         * 选择控件的描述
         */
        @SerializedName("sub_title")
        public BtsAutoStriveGuideText subTitle;

        /**
         * 选项内容中的更详细的描述
         */
        @SerializedName("tips")
        public List<BtsRichInfo> tips;

        /**
         * 选择控件，可多选
         */
        @SerializedName("content")
        public List<BtsAutoStriveSettingItem> contents;

        @SerializedName("extra_params")
        public String extraParams;

        /**
         * 是否选中
         */
        public transient boolean isSelect;

        /**
         * 更新接口地址
         */
        public transient String autoStriveScheme;

        /**
         * 接口内容Map，用于刷新接口调用
         */
        public transient Map<String, Object> dynamicMap;

    }

    /**
     * Text plus an optional image and image link, used for both the title and the subtitle of an
     * option.
     */
    public static class BtsAutoStriveGuideText implements BtsGsonStruct {

        @SerializedName("text")
        public BtsRichInfo text;

        @SerializedName("img_url")
        public String imgUrl;

        @SerializedName("img_link")
        public String imgLink;
    }
}
