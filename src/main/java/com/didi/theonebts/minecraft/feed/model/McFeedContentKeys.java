/*
 * Holds string keys that share the beat_mcf_content prefix, exposed as public static final fields
 * so callers read them by name without an instance. Fields whose names end in Switch hold values
 * ending in _sw, and fields ending in Check hold values ending in _ck, so a new key should follow
 * the same suffix pattern.
 */
package com.didi.theonebts.minecraft.feed.model;

public class McFeedContentKeys {

    public static final String detailSwitch
            = "beat_mcf_content_detail_sw";

    public static final String detailLeaveCheck
            = "beat_mcf_content_detail_leave_ck";

    /**
     * This is the only key without the detail segment after the content prefix; every other value
     * here continues with beat_mcf_content_detail_.
     */
    public static final String txtAllSwitch
            = "beat_mcf_content_txt_all_sw";

    public static final String articleHeadCheck
            = "beat_mcf_content_detail_article_head_ck";


    public static final String reviewCheck
            = "beat_mcf_content_detail_review_ck";

    public static final String expandCheck
            = "beat_mcf_content_detail_expand_ck";


    public static final String pictureSwitch
            = "beat_mcf_content_detail_picture_sw";

    public static final String pictureSwitch2
            = "beat_mcf_content_detail_picture_sw";

    /**
     * 文章混卡、底部输入
     */
    public static final String bottomInputCheck
            = "beat_mcf_content_detail_bottom_input_ck";

    /**
     * 文章混卡、底部评论ICON
     */
    public static final String bottomCommentIconCheck
            = "beat_mcf_content_detail_bottom_comment_icon_ck";

    /**
     * Unlike the neighbouring bottom and comment keys, this one has no doc comment, so its meaning
     * is carried only by its value.
     */
    public static final String issueCommentCheck
            = "beat_mcf_content_detail_issue_comment_ck";

    /**
     * 文章混卡、底部点赞
     */
    public static final String bottomLikeCheck
            = "beat_mcf_content_detail_bottom_like_ck";

    /**
     * 文章混卡、评论列表头
     */
    public static final String commentHeadCheck
            = "beat_mcf_content_detail_comment_head_ck";

    /**
     * 文章混卡、评论点赞
     */
    public static final String commentLikeCheck
            = "beat_mcf_content_detail_comment_like_ck";

    public static final String commentAllCheck
            = "beat_mcf_content_detail_comment_all_ck";
}
