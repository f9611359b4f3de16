/*
 * Binds a text-only valuation feed item and routes taps on the car name and the brand logo to a
 * car-series detail page. initViews looks up the views once. onItemChanged fills them from
 * feedInfo.valuationKb after the base class binds, and skips all of it when valuationKb is null.
 * feedInfo.hasValuation() decides whether the whole rating row shows, and getFeedType() decides
 * the more button, the car name, the brand logo and the failure notice. onChildClick either opens
 * the editor in valuation mode or redirects through DispatchRouter with a page_source that tells
 * which element was tapped.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.widget.McPercentRatingBar;
import com.didi.theonebts.minecraft.common.widget.McRoundImageView;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedActionView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedExamineView;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedTopInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 打造卡片
 */
public class ValuationTextCard extends FeedCardHolder {
    private TextView titleText;
    private TextView contentText;
    private TextView carText;
    private McPercentRatingBar ratingBar;
    private TextView ratingText;
    /**
     * Holds the rating bar and the rating text, so onItemChanged hides or shows the whole row with
     * a single visibility change.
     */
    private LinearLayout ratingLayout;
    /**
     * Gets a position-based placeholder in place of a cover image; this card never calls
     * loadImage.
     */
    private McRoundImageView backgroundView;
    private McFeedTopInfoView topInfoView;
    private McFeedActionView actionView;
    private McFeedExamineView examineView;

    public ValuationTextCard(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    protected void initViews() {
        titleText = (TextView) getView2(R.id.mc_feed_tv_title);
        contentText = (TextView) getView2(R.id.mc_tv_feed_content);
        topInfoView = (McFeedTopInfoView) getView2(R.id.mc_mfuiv_valuation_text);
        actionView = (McFeedActionView) getView2(R.id.mc_mfav_valuation_text);
        carText = (TextView) getView2(R.id.mc_feed_tv_car);
        ratingBar = (McPercentRatingBar) getView2(R.id.mc_feed_rb);
        ratingText = (TextView) getView2(R.id.mc_feed_tv_rating);
        backgroundView = (McRoundImageView) getView2(R.id.mc_feed_iv_bg);
        ratingLayout = (LinearLayout) getView2(R.id.mc_feed_ll_rb);
        examineView = (McFeedExamineView) getView2(R.id.mc_feed_examine);
    }

    @Override
    protected boolean isValuationMode() {
        // Tells openEditPage to use valuation mode when the car name or brand tap leads to the
        // editor.
        return true;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Both ids lead to the same handler in onChildClick; the tapped id only changes the
        // page_source suffix.
        addChildClickIds(R.id.mc_feed_tv_car, R.id.mc_feed_iv_car_brand);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo feedInfo) {
        super.onItemChanged(position, feedInfo);

        // Every step below depends on valuationKb, so when it is null the views keep their
        // previous content.
        if (feedInfo.valuationKb != null) {
            topInfoView.setMoreVisible(getFeedType() == 2);
            if (contentText != null) {
                // The content is built from phraseItems by buildPhraseText rather than taken as a
                // plain string. The background placeholder is set in the same branch, so it is
                // skipped when contentText is null.
                contentText.setText(buildPhraseText(feedInfo.valuationKb.phraseItems, contentText.getResources()));
                setDefaultImage(backgroundView, position);
            }
            if (titleText != null) {
                // The title is built from the car together with the hasValuation() flag.
                bindCarSeriesTitle(titleText, feedInfo.valuationKb.car, feedInfo.hasValuation());
            }
            // When hasValuation() is true the rating row is hidden; otherwise it is shown and
            // filled from valuationKb.rating.
            if (feedInfo.hasValuation()) {
                ratingLayout.setVisibility(View.GONE);
            } else {
                ratingLayout.setVisibility(View.VISIBLE);
                bindRating(ratingBar, ratingText, feedInfo.valuationKb.rating);
            }
            // Feed type 4 hides the car name. Other types write car.name when a car is present,
            // and they do not change the view's visibility.
            if (getFeedType() != 4) {
                if (carText != null && feedInfo.valuationKb != null && feedInfo.valuationKb.car != null) {
                    carText.setText(feedInfo.valuationKb.car.name);
                }
            } else {
                carText.setVisibility(View.GONE);
            }
            // Feed types 2 and 4 hide the brand logo. Other types show it with car.brandLogo, but
            // only when a car is present.
            if (getFeedType() == 4 ||
                    getFeedType() == 2) {
                if (topInfoView != null) {
                    topInfoView.setBrandVisible(false);
                }
            } else {
                if (topInfoView != null && feedInfo.valuationKb != null && feedInfo.valuationKb.car != null) {
                    topInfoView.setBrandVisible(true);
                    topInfoView.setBrandLogo(feedInfo.valuationKb.car.brandLogo);
                }
            }
            if (feedInfo.valuationKb.author != null) {
                bindTopInfo(topInfoView, feedInfo.valuationKb.author);
            }
            // The failure notice is visible only for feed type 2 with isReviewFailed() true,
            // showing reviewReason; all other paths set it to GONE.
            if (examineView != null) {
                switch (getFeedType()) {
                    case 2:
                        if (feedInfo.valuationKb.isReviewFailed()) {
                            examineView.setVisibility(View.VISIBLE);
                            examineView.setFailText(feedInfo.valuationKb.reviewReason);
                        } else {
                            examineView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        examineView.setVisibility(View.GONE);
                        break;
                }
            }
            // Valuation cards never pass topics, so the action bar gets only the comment count,
            // the praised flag and the praise count.
            bindActionView(actionView, null, feedInfo.valuationKb.commentNum,
                    feedInfo.valuationKb.isPraised(), feedInfo.valuationKb.praiseNum);
        }
    }

    @Override
    public void onChildClick(AdapterContext context, int actionId, int position,
                             McFeedInfo feedInfo) {
        super.onChildClick(context, actionId, position, feedInfo);
        switch (actionId) {
            case R.id.mc_feed_tv_car:
            case R.id.mc_feed_iv_car_brand:
                // The editor takes precedence. Navigation needs feedInfo, valuationKb and car to
                // be non-null, and without them the tap does nothing.
                if (shouldOpenEditor(feedInfo)) {
                    openEditPage(context, feedInfo, isValuationMode());
                } else if (feedInfo != null && feedInfo.valuationKb != null && feedInfo.valuationKb.car != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("series_id", feedInfo.valuationKb.car.seriesId);
                    // The brand logo adds "_100" and the car name adds "_101", so a source tag
                    // "feed" is sent as "feed_100" or "feed_101".
                    String source = getSourceTag() + (actionId == R.id.mc_feed_iv_car_brand ? "_100" : "_101");
                    params.put("page_source", source);
                    // The car-series detail route gets the params map with series_id and
                    // page_source.
                    DispatchRouter.getInstance().redirect(context.getContext(), "/beatles/minecraft/car_series_detail", params);
                }
                break;
        }
    }

    @Override
    protected McFeedActionView getActionView() {
        return actionView;
    }

}
