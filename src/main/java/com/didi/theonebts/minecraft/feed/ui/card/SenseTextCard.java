/*
 * Binds a text-only sense feed item to its card views and routes taps on its topic label.
 * initViews looks up the views once. Each onItemChanged fills them from feedInfo.senseKb after the
 * base class has bound the item, and skips all of it when senseKb is null. getFeedType() decides
 * on every bind whether the more button, the review-failure notice and the topic list take part.
 * onChildClick handles the topic label id that bindListeners registers: it either opens the editor
 * or starts McTopicActivity for the first topic.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.widget.McRoundImageView;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedActionView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedExamineView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedTopInfoView;
import com.didi.theonebts.minecraft.topic.McTopicActivity;

/**
 * 纯文字打造的感觉卡片
 */
public class SenseTextCard extends FeedCardHolder {
    /**
     * May be null after initViews; onItemChanged checks for null before it writes text and picks
     * the background.
     */
    private TextView contentText;
    private McFeedActionView actionView;
    private McFeedTopInfoView topInfoView;
    private McRoundImageView backgroundView;
    private McFeedExamineView examineView;

    public SenseTextCard(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void initViews() {
        contentText = (TextView) getView2(R.id.mc_tv_feed_content);
        topInfoView = (McFeedTopInfoView) getView2(R.id.mc_mfuiv_sense_text);
        actionView = (McFeedActionView) getView2(R.id.mc_mfav_sense_text);
        backgroundView = (McRoundImageView) getView2(R.id.mc_feed_iv_bg);
        examineView = (McFeedExamineView) getView2(R.id.mc_feed_examine);
    }

    @Override
    protected boolean isValuationMode() {
        // Passed to openEditPage as the mode flag when the topic label is tapped, so this card
        // always asks for the non-valuation editor.
        return false;
    }

    @Override
    protected void bindListeners() {
        // The base registrations run first, and the topic label id is added on top of them.
        super.bindListeners();
        addChildClickIds(R.id.mc_tv_feed_action_topic);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo feedInfo) {
        // Every step below needs senseKb, so a null senseKb leaves each view with whatever it
        // showed before.
        super.onItemChanged(position, feedInfo);
        if (feedInfo.senseKb != null) {
            // Reset on every bind so that a recycled card shows the more button only while the
            // feed type is 2.
            topInfoView.setMoreVisible(getFeedType() == 2);
            if (contentText != null) {
                contentText.setText(feedInfo.senseKb.content);
                // Inside the contentText check, so the placeholder is only chosen, by position,
                // when there is a text view to show over it.
                setDefaultImage(backgroundView, position);
            }
            if (feedInfo.senseKb.author != null) {
                bindTopInfo(topInfoView, feedInfo.senseKb.author);
            }
            if (examineView != null) {
                // Only feed type 2 can show the failure notice, and only for an item that failed
                // review; every other case sets GONE, so no notice carries over from a previous
                // item.
                switch (getFeedType()) {
                    case 2:
                        if (feedInfo.senseKb.isReviewFailed()) {
                            examineView.setVisibility(View.VISIBLE);
                            examineView.setFailText(feedInfo.senseKb.reviewReason);
                        } else {
                            examineView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        examineView.setVisibility(View.GONE);
                        break;
                }
            }
            // Feed type 3 passes null in place of senseKb.topics; every type passes the comment
            // count, the praised flag and the praise count.
            bindActionView(actionView, getFeedType() == 3 ?
                    null : feedInfo.senseKb.topics, feedInfo.senseKb.commentNum, feedInfo.senseKb.isPraised(), feedInfo.senseKb.praiseNum);
        }
    }

    @Override
    public void onChildClick(AdapterContext context, int actionId, int position,
                             McFeedInfo feedInfo) {
        super.onChildClick(context, actionId, position, feedInfo);
        switch (actionId) {
            case R.id.mc_tv_feed_action_topic: //标签点击事件
                // shouldOpenEditor wins over navigation. Otherwise the topic page opens only when
                // feedInfo, senseKb and a first topic all exist; if not, the tap does nothing.
                if (shouldOpenEditor(feedInfo)) {
                    openEditPage(context, feedInfo, isValuationMode());
                } else if (feedInfo != null && feedInfo.senseKb != null && feedInfo.senseKb.getFirstTopic() != null) {
                    Intent intent = new Intent(context.getContext(), McTopicActivity.class);
                    intent.putExtra("topic_id", feedInfo.senseKb.getFirstTopic().topicId);
                    // The source tag gets the suffix _102 for a topic-label tap, for example
                    // "home" becomes "home_102".
                    intent.putExtra("page_source", getSourceTag() + "_102");
                    context.getContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected McFeedActionView getActionView() {
        // Returns the action bar found in initViews, which may be null if the layout lacks it.
        return actionView;
    }

}
