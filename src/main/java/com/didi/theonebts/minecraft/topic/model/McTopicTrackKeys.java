/*
 * Event names reported to tracking from the topic page: the page being shown, clicks on the hot
 * and newest tabs at the top, clicks on the down and up controls, and clicks on the publish
 * button.
 */
package com.didi.theonebts.minecraft.topic.model;

public class McTopicTrackKeys {
    // 专题主页曝光
    public static final String TOPIC_DETAIL_SHOW = "beat_mcf_topic_detail_sw";

    // 专题顶部热榜按钮点击
    public static final String TOPIC_DETAIL_HOT_CLICK = "beat_mcf_topic_detail_hot_ck";

    // 专题顶部最新按钮点击
    public static final String TOPIC_DETAIL_NEW_CLICK = "beat_mcf_topic_detail_new_ck";

    public static final String TOPIC_DETAIL_DOWN_CLICK = "beat_mcf_topic_detail_down_ck";

    public static final String TOPIC_DETAIL_UP_CLICK = "beat_mcf_topic_detail_up_ck";

    // 专题发布按钮点击
    public static final String TOPIC_DETAIL_ISSUE_CLICK = "beat_mcf_topic_detail_issue_ck";
}
