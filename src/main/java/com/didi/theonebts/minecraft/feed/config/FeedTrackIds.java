/*
 * Constant event ids used when tracking home feed, tab and feed card actions. Interface fields are
 * implicitly public static final, so these are shared compile-time string constants.
 */
package com.didi.theonebts.minecraft.feed.config;

public interface FeedTrackIds {

    String homeFeedSwitch = "beat_mcf_home_feed_sw";
    String homeFeedDownClick = "beat_mcf_home_feed_down_ck";
    String homeFeedUpClick = "beat_mcf_home_feed_up_ck";
    String homeFeedPersonalClick = "beat_mcf_home_feed_personal_ck";
    String homeFeedNewsClick = "beat_mcf_home_feed_news_ck";
    String homeFeedIssueClick = "beat_mcf_home_feed_issue_ck";

    String talkcarTabClick = "beat_mcf_talkcar_tab_ck";

    String feedCardSwitch = "beat_mcf_feed_card_sw";
    String feedCardClick = "beat_mcf_feed_card_ck";
    String feedCardHeadClick = "beat_mcf_feed_card_head_ck";
    String homeFeedTopicClick = "beat_mcf_home_feed_topic_ck";

}
