/*
 * Binds a sense feed item that carries a picture: it shows the cover image, the content text with
 * an image count, the author, the review status and the action bar, and it routes taps on the
 * topic label. initViews looks up the views once and onItemChanged refills them on every bind
 * after the base class. The cover image is loaded even when senseKb is null, but every other step
 * needs senseKb. getFeedType() decides the more button, the failure notice and whether topics
 * reach the action bar. onChildClick either opens the editor or starts McTopicActivity for the
 * first topic, with the same page_source suffix as the text-only sense card.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.widget.McRoundImageView;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedActionView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedExamineView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedSpecialTextLayout;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedTopInfoView;
import com.didi.theonebts.minecraft.topic.McTopicActivity;

/**
 * 带图的感觉卡片
 */
public class SenseWithPictureCard extends FeedCardHolder {
    private McFeedSpecialTextLayout specialTextLayout;
    private McRoundImageView pictureView;
    private McFeedActionView actionView;
    private McFeedTopInfoView topInfoView;
    private ImageView praiseAnimView;
    private McFeedExamineView examineView;

    public SenseWithPictureCard(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected boolean isValuationMode() {
        // Passed to openEditPage from onChildClick, so this card opens the editor in its
        // non-valuation mode.
        return false;
    }

    @Override
    protected void initViews() {
        specialTextLayout = (McFeedSpecialTextLayout) getView2(R.id.mc_tv_feed_content);
        topInfoView = (McFeedTopInfoView) getView2(R.id.mc_mfuiv_sense_pictext);
        actionView = (McFeedActionView) getView2(R.id.mc_mfav_sense_pictext);
        pictureView = (McRoundImageView) getView2(R.id.mc_iv_sense_pic);
        examineView = (McFeedExamineView) getView2(R.id.mc_feed_examine);
        praiseAnimView = (ImageView) getView2(R.id.mc_feed_iv_praise_anim);
    }

    @Override
    protected void bindListeners() {
        // The topic label id is added after the base registrations so that its taps reach
        // onChildClick.
        super.bindListeners();
        addChildClickIds(R.id.mc_tv_feed_action_topic);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo feedInfo) {
        super.onItemChanged(position, feedInfo);

        // Runs before the senseKb check, so the picture comes from feedInfo.getCoverImageUrl()
        // even when the sense data is absent; the position goes to loadImage as well.
        loadImage(pictureView, feedInfo.getCoverImageUrl(), position);
        if (feedInfo.senseKb != null) {
            // Set on every bind: the more button is visible only for feed type 2 and hidden
            // otherwise, so a recycled card does not keep it.
            topInfoView.setMoreVisible(getFeedType() == 2);
            if (specialTextLayout != null) {
                // Passes the text together with senseKb.imgNum so the layout can show how many
                // images the post has; this is skipped when the layout is absent.
                specialTextLayout.setTextWithCount(feedInfo.senseKb.content, feedInfo.senseKb.imgNum);
            }
            if (feedInfo.senseKb.author != null) {
                bindTopInfo(topInfoView, feedInfo.senseKb.author);
            }
            if (examineView != null) {
                // The failure notice appears only for feed type 2 when senseKb.isReviewFailed() is
                // true, using reviewReason as its text; all other cases set it to GONE.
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
            // Feed type 3 passes a null topic list; the comment count, the praised flag and the
            // praise count always come from senseKb.
            bindActionView(actionView, getFeedType() == 3 ?
                            null : feedInfo.senseKb.topics, feedInfo.senseKb.commentNum,
                    feedInfo.senseKb.isPraised(), feedInfo.senseKb.praiseNum);
        }
    }

    @Override
    public void onChildClick(AdapterContext context, int actionId, int position,
                             McFeedInfo feedInfo) {
        super.onChildClick(context, actionId, position, feedInfo);
        switch (actionId) {
            case R.id.mc_tv_feed_action_topic:
                // The editor takes priority. Otherwise the tap navigates only when feedInfo,
                // senseKb and a first topic are all present, and it does nothing if any of them is
                // missing.
                if (shouldOpenEditor(feedInfo)) {
                    openEditPage(context, feedInfo, isValuationMode());
                } else if (feedInfo != null && feedInfo.senseKb != null && feedInfo.senseKb.getFirstTopic() != null) {
                    Intent intent = new Intent(context.getContext(), McTopicActivity.class);
                    intent.putExtra("topic_id", feedInfo.senseKb.getFirstTopic().topicId);
                    // page_source is the card's source tag plus "_102", so a tag "feed" is sent as
                    // "feed_102".
                    intent.putExtra("page_source", getSourceTag() + "_102");
                    context.getContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected McFeedActionView getActionView() {
        return actionView;
    }

}
