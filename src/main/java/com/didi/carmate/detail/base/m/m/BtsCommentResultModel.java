/*
 * Gson model for a comment result page: a rich title, title image, action button, plain button
 * text, and two comment blocks, one for the user and one for the peer, that share the MyComment
 * shape, with tags given as code and name pairs.
 */
package com.didi.carmate.detail.base.m.m;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsCommentResultModel extends BtsBaseObject {

    /**
     * The JSON key black_btn is mapped to the field named option.
     */
    @SerializedName("black_btn")
    public BtsUserAction option;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("title_img")
    public String titleImg;

    @SerializedName("my_comment")
    public MyComment myComment;

    /**
     * The peer's comment uses the same MyComment type as the user's own comment.
     */
    @SerializedName("peer_comment")
    public MyComment peerComment;

    @SerializedName("button")
    public String button;

    public static class MyComment implements BtsGsonStruct {

        @SerializedName("tag_title")
        public String tagTitle;

        @SerializedName("tags")
        public List<Tag> tags;

        @SerializedName("behavior_score")
        public BtsRichInfo behaviorScore;

        @SerializedName("no_comment_tip")
        public String noCommentTip;

        @SerializedName("no_comment_guide")
        public String noCommentGuide;

        /**
         * Holds a single rich-text value under the key "tag", which is separate from the "tags"
         * list above.
         */
        @SerializedName("tag")
        public BtsRichInfo tagAfterTitle;

        @SerializedName("rate_num")
        public int rateNum;

        //是否评论
        @SerializedName("status")
        public int status;

        @SerializedName("title")
        public String title;

        @SerializedName("comment_title")
        public String commentTitle;

        @SerializedName("comment_desc")
        public String commentDesc;

        @SerializedName("avatar")
        public String avatar;

        public boolean isCommented() {
            // Only status 1 counts as commented; 0, which is also the value when the key is
            // absent, means not commented.
            return status == 1;
        }

        public boolean isGoodComment() {
            // Only a rateNum of exactly 3 counts as good; any other value, including 0 from a
            // missing key, returns false.
            return rateNum == 3;
        }
    }

    public static class Tag implements BtsGsonStruct {

        @SerializedName("tag_code")
        public int code;

        @SerializedName("tag_name")
        public String name;
    }
}
