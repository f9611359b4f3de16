/*
 * Gson model of the profile page response: a header card plus rows in groups, each inner list one
 * group of BtsBlordProfileItem. The overridden methods only delegate to BtsBaseObject. Nested
 * HeadInfo, ShortMessage and TagInfo hold the header fields, with display text as BtsRichInfo and
 * tap targets as URL strings.
 */
package com.didi.carmate.blord.profile.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsBlordProfileData extends BtsBaseObject {

    /**
     * 个人中心HeadCard
     */
    @SerializedName("head_info")
    public HeadInfo headData;

    /**
     * Outer list is groups, inner list the rows of a group. It stays an empty list when the key is
     * absent, but an explicit JSON null replaces it with null.
     */
    @SerializedName("group")
    public List<List<BtsBlordProfileItem>> items = new ArrayList<>();

    public BtsBlordProfileData() {
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * This and the next three overrides only call the BtsBaseObject versions.
     */
    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    @Override
    public String getFullErrorMsg() {
        return super.getFullErrorMsg();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public BtsBaseObject clone() {
        return super.clone();
    }


    /**
     * Header card: avatar, nickname, tag, prefix text with its own link, short messages, separate
     * tap links for nickname and avatar, and a background image URL.
     */
    public static class HeadInfo {

        @SerializedName("head_url")
        public String headUrl;

        /**
         * 显示名称
         */
        @SerializedName("nick")
        public BtsRichInfo name;

        @SerializedName("tags")
        public TagInfo tag;

        @SerializedName("pre_text")
        public BtsRichInfo preText;

        @SerializedName("pre_url")
        public String preUrl;

        @SerializedName("short_msg")
        public List<ShortMessage> shortMsgs;

        @SerializedName("nick_go_url")
        public String nameGoUrl;

        @SerializedName("avatar_go_url")
        public String avatarGoUrl;

        @SerializedName("bg_url")
        public String bgUrl;

        public HeadInfo() {
            // 热补丁占位, 不会执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * One header short message with rich title and description, a link, and its timestamp kept as
     * a raw string.
     */
    public static class ShortMessage {
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("url")
        public String url;

        @SerializedName("timestamp")
        public String timeStamp;

        public ShortMessage() {
            // 热补丁占位, 不会执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Header tag; tagType is an int whose values are not interpreted in this class.
     */
    public static class TagInfo {

        /**
         * 标签类型
         */
        @SerializedName("tag_type")
        public int tagType;

        /**
         * 标签内容
         */
        @SerializedName("tag_string")
        public BtsRichInfo title;

        @SerializedName("tag_url")
        public String tagUrl;

        public TagInfo() {
            // 热补丁占位, 不会执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

}
