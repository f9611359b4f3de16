/*
 * Binds a topic feed item: a background image, participant avatars, a prefixed title, a
 * description, a member count and a call-to-action button. initViews looks up the views once.
 * onItemChanged loads the cover image and then fills the remaining views only when feedInfo.topic
 * is present. Two paths open the same topic page through openTopicDetail: a tap on the whole card,
 * and a tap on the button, whose id bindListeners registers. Only the button path records a
 * tracking event first.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.widget.McRoundImageView;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedPhotoOverlayView;
import com.didi.theonebts.minecraft.topic.McTopicActivity;

/**
 * 话题卡片
 */
public class TopicCard extends FeedCardViewHolder {
    /**
     * 积极参与者的头像视图
     */
    private McFeedPhotoOverlayView overlayView;
    /**
     * 背景图
     */
    private McRoundImageView backgroundView;
    /**
     * 活动标题
     */
    private TextView titleText;
    /**
     * 活动描述
     */
    private TextView descriptionText;
    /**
     * 参与人数
     */
    private TextView memberNumText;
    /**
     * 立即参与
     */
    private Button actionButton;

    public TopicCard(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    protected void initViews() {
        // Unlike the other views, overlayView and actionButton are used in onItemChanged without a
        // null check.
        overlayView = (McFeedPhotoOverlayView) getView2(R.id.mc_feed_pov_discussion);
        backgroundView = (McRoundImageView) getView2(R.id.mc_iv_activity_suggest_bg);
        titleText = (TextView) getView2(R.id.mc_feed_tv_discussion_title);
        descriptionText = (TextView) getView2(R.id.mc_feed_tv_discussion_description);
        memberNumText = (TextView) getView2(R.id.mc_feed_tv_discussion_num);
        actionButton = (Button) getView2(R.id.mc_feed_btn_discussion);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Registers the call-to-action button so that its taps reach onChildClick as well as
        // whatever the base class routes.
        addChildClickIds(R.id.mc_feed_btn_discussion);
    }

    @Override
    public void onChildClick(AdapterContext context, int actionId, int position,
                             McFeedInfo feedInfo) {
        super.onChildClick(context, actionId, position, feedInfo);
        switch (actionId) {
            case R.id.mc_feed_btn_discussion:
                // The event is recorded before navigation, so it is logged even if openTopicDetail
                // returns early because topic is null.
                trackEvent("beat_mcf_home_feed_topic_ck", feedInfo);
                openTopicDetail(context, feedInfo);
                break;
        }
    }

    @Override
    public void onItemChanged(int position, McFeedInfo feedInfo) {
        super.onItemChanged(position, feedInfo);
        // Loaded before the topic check, so the background follows the cover URL even when
        // feedInfo.topic is null.
        loadImage(backgroundView, feedInfo.getCoverImageUrl(), position);
        if (feedInfo.topic != null) {
            // Passes false as the animation flag when it binds the participant avatars.
            overlayView.setAvatarsWithAnimation(feedInfo.topic.headUrls, false);
            if (titleText != null) {
                // The title is the localized prefix resource joined with topic.title by string
                // concatenation.
                titleText.setText(titleText.getResources().getString(R.string.mc_feed_topic_prefix) + feedInfo.topic.title);
            }
            if (descriptionText != null) {
                descriptionText.setText(feedInfo.topic.desc);
            }
            if (memberNumText != null) {
                memberNumText.setText(feedInfo.topic.member);
            }
            // An empty or null btnText leaves the button with whatever text it already had,
            // whether that is the layout default or a previous item's text.
            if (!TextUtils.isEmpty(feedInfo.topic.btnText)) {
                actionButton.setText(feedInfo.topic.btnText);
            }
        }
    }

    @Override
    public void onItemClick(AdapterContext context, int position, McFeedInfo feedInfo) {
        super.onItemClick(context, position, feedInfo);

        // A tap on the whole card opens the same topic page as the button, but it skips the
        // tracking event that the button sends.
        openTopicDetail(context, feedInfo);
    }

    /**
     * Expects feedInfo to be non-null; does nothing when feedInfo.topic is null. page_source is the bare source tag,
     * without the _10x suffixes the other cards append.
     */
    private void openTopicDetail(AdapterContext context, McFeedInfo feedInfo) {
        if (feedInfo.topic == null) {
            return;
        }
        Intent intent = new Intent(context.getContext(), McTopicActivity.class);
        intent.putExtra("topic_id", feedInfo.topic.topicId);
        intent.putExtra("page_source", getSourceTag());
        context.getContext().startActivity(intent);
    }
}
