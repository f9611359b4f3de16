/*
 * Gson-mapped model for a driver information menu. It has top-level identity, avatar, gender and
 * subtitle fields, plus nested groups: a user description with its show list, descriptive
 * information with comment tags, a titled medal list, and two separate credit-info objects. The
 * fields carry no logic, and each nested class mirrors one JSON object named by its SerializedName
 * key.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.drvlevel.model.BtsDriverLevelTipModel;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.BtsRichClickView;
import com.didi.carmate.common.widget.commenttags.BtsCommentListModel;
import com.didi.carmate.common.widget.medal.BtsMedalModel;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.common.widget.zhima.BtsZhimaInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 司机信息菜单Model
 */
public class BtsDrvMenu extends BtsBaseObject {
    public String id;//route id或者invite id或者proute id或者 order id
    public String title;
    /**
     * Subtitle as a list of rich-text pieces rather than a single string, unlike title above.
     */
    public List<BtsRichInfo> subTitle;

    public String avatar;
    public int gender;
    @SerializedName("user_desc")
    public UserDesc userDesc;
    @SerializedName("information")
    public Information information;
    /**
     * The JSON key medals fills the singular field medal, which wraps a rich-text title and the
     * medal list.
     */
    @SerializedName("medals")
    public MedalContainer medal;
    @SerializedName("user_ali_info")
    public BtsUserAliInfo userAliInfo;
    @SerializedName("complain_desc")
    public BtsRichInfo complainDesc;
    /**
     * ali_info and user_ali_info are different keys read into different types, BtsZhimaInfo and
     * BtsUserAliInfo, and both can be present.
     */
    @SerializedName("ali_info")
    public BtsZhimaInfo zhimaInfo;

    public static final class MedalContainer {
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("list")
        public List<BtsMedalModel> medalInfos;
    }
    /**
     * Descriptive lines and the comment tags, read from the information object.
     */
    public static class Information implements BtsGsonStruct {
        @SerializedName("desc")
        public List<BtsRichInfo> desc;
        @SerializedName("comment_tags")
        public List<BtsCommentListModel.Tag> commentTags;
    }

    public static class UserDesc implements BtsGsonStruct {
        @SerializedName("title")
        public String title;
        /**
         * The JSON key head_url is renamed avatar here, which is separate from the top-level
         * avatar field of the menu.
         */
        @SerializedName("head_url")
        public String avatar;
        /**
         * Nickname as rich text, unlike the plain-string title above it.
         */
        @SerializedName("nick")
        public BtsRichInfo nick;
        /**
         * 主要用于存放司机身份信息：已实名认证/已认证车主/等等
         */
        @SerializedName("user_tag")
        public List<BtsRichInfo> userTag;
        /**
         * Watermark string read from the watermarking key and stored under the shorter name
         * marking.
         */
        @SerializedName("watermarking")
        public String marking;

        @SerializedName("show_list")
        public ShowList showList;

        /**
         * Groups the clickable auth and credit entries with the driver-level tip, all read from
         * the show_list object.
         */
        public static class ShowList implements BtsGsonStruct {
            @SerializedName("auth_info")
            public BtsRichClickView.BtsRickClickInfo authInfo;
            @SerializedName("credit")
            public BtsRichClickView.BtsRickClickInfo credit;
            @SerializedName("driver_level")
            public BtsDriverLevelTipModel drvLevel;

        }
    }

}
