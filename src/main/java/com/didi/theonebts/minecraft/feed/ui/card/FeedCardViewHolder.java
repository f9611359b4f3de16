/*
 * Row holder for feed cards that adds shared image loading and exposure and click reporting. Each
 * bind reports an operation with type 2 and, when FeedReportSwitch allows it, sends a show event;
 * each click reports type 1 and sends a click event with click point 1. The card type from
 * setFeedType and the mine flag set the source tag and whether an auth_state parameter is added,
 * so both should be set before binding. Static helpers pick one of five fallback images by
 * position, so neighbouring cards cycle through them.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.config.FeedReportSwitch;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.operation.common.MkIdentifiable;

import java.util.Collection;

public class FeedCardViewHolder extends McViewHolder<McFeedInfo> {
    /**
     * Card kinds: each maps to a source tag in getSourceTag, and only TYPE_2 also adds auth_state.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    private int feedType = TYPE_1;

    /**
     * Read only for TYPE_2 cards, where it picks tag 504_1 or 504_2 and auth_state 1 or 2.
     */
    private boolean mine;

    public FeedCardViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public FeedCardViewHolder setFeedType(int feedType) {
        this.feedType = feedType;
        return this;
    }

    public int getFeedType() {
        return feedType;
    }

    public boolean isMine() {
        return mine;
    }

    public FeedCardViewHolder setMine(boolean mine) {
        this.mine = mine;
        return this;
    }

    /**
     * Loads the url at a fixed 672x506 size with full disk caching and top priority. An empty url,
     * or a failed load, shows the position-based default image instead; a null view does nothing.
     */
    public static void loadImage(ImageView imageView, String url, int position) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            Glide.with(imageView.getContext())
                    .load(CacheableGlideUrl.create(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(android.R.anim.fade_in)
                    .priority(Priority.IMMEDIATE)
                    .override(672, 506)
                    .error(getDefaultImageRes(imageView.getContext(), position))
                    .into(imageView);
        } else if (imageView != null) {
            imageView.setImageResource(getDefaultImageRes(imageView.getContext(), position));
        }
    }

    public static int getDefaultImageRes(Context context, int position) {
        // Five defaults rotate by position, e.g. position 7 gives 7 % 5 = 2 and so
        // mc_feed_default_2. A negative position leaves a negative remainder and falls through to
        // default_4. The context argument is not read.
        switch (position % 5) {
            case 0:
                return R.drawable.mc_feed_default_0;
            case 1:
                return R.drawable.mc_feed_default_1;
            case 2:
                return R.drawable.mc_feed_default_2;
            case 3:
                return R.drawable.mc_feed_default_3;
            default:
                return R.drawable.mc_feed_default_4;
        }
    }

    public static void setDefaultImage(ImageView imageView, int position) {
        if (imageView != null) {
            imageView.setImageResource(getDefaultImageRes(imageView.getContext(), position));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * True when LoginUtils reports a logged-in user.
     */
    public boolean isAvailable() {
        return LoginUtils.isLoggedIn();
    }

    public boolean isEnabled() {
        // Returns LoginUtils.isLoginExpired, not the view's enabled state.
        return LoginUtils.isLoginExpired();
    }

    public void openPage() {
        LoginUtils.goToLogin(getItemView().getContext());
    }

    public boolean isEmpty(Collection list) {
        return CollectionUtils.isEmpty(list);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo info) {
        super.onItemChanged(position, info);
        // Every bind is reported as op type 2, while clicks use 1.
        reportMkOp(info, 2);
        if (FeedReportSwitch.isShowReport()) {
            trackEvent("beat_mcf_feed_card_sw", info);
        }
    }

    private void reportMkOp(final McFeedInfo info, final int opType) {
        if (info == null || TextUtils.isEmpty(info.mkId)) {
            return;
        }
        // Errors of any kind from reporting are swallowed so they cannot break binding or clicks.
        try {
            BtsMisReportRequest.tryReportOpData(new MkIdentifiable() {
                @Override
                public String getMkId() {
                    return info.mkId;
                }

                @Override
                public int getMkFlag() {
                    return info.mkFlag;
                }
            }, opType);
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void onItemClick(AdapterContext context, int position, McFeedInfo info) {
        super.onItemClick(context, position, info);
        reportMkOp(info, 1);
        trackEvent("beat_mcf_feed_card_ck", info, 1);
    }

    /**
     * Builds the event from the item's own params plus the source tag, a one-based position
     * (getPosition() + 1, so row 0 sends 1) and the visitor uid. It is skipped when info is null
     * or its id is empty. Content is sent only when exactly one click point is given. Any
     * exception is swallowed.
     */
    public void trackEvent(String event, McFeedInfo info, int... clickPoint) {
        try {
            if (info == null || TextUtils.isEmpty(info.id)) {
                return;
            }
            OmegaTracker.EventBuilder eb = info.fillTrackParams(OmegaTracker.newEvent(event))
                    .putParam("current_source", getSourceTag())
                    .putParam("position", getPosition() + 1)
                    .putParam("visitor", LoginFacade.getUid());
            if (getFeedType() == TYPE_2) {
                eb = eb.putParam("auth_state", isMine() ? 1 : 2);
            }
            if (clickPoint != null && clickPoint.length == 1) {
                eb = eb.putParam("content", clickPoint[0]);
            }
            // the visited user is the author of the valuation card, else of the sense card
            if (info.valuationKb != null && info.valuationKb.author != null) {
                eb = eb.putParam("be_visited", info.valuationKb.author.uid);
            } else if (info.senseKb != null && info.senseKb.author != null) {
                eb = eb.putParam("be_visited", info.senseKb.author.uid);
            }
            if (eb != null) {
                eb.send();
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Unknown types fall back to the same 502 tag as TYPE_1; TYPE_2 splits on isMine, e.g. a mine
     * card gives 504_1.
     */
    protected String getSourceTag() {
        String fromTag;
        switch (getFeedType()) {
            case FeedCardViewHolder.TYPE_1:
                fromTag = "502";
                break;
            case FeedCardViewHolder.TYPE_2:
                fromTag = isMine() ? "504_1" : "504_2";
                break;
            case FeedCardViewHolder.TYPE_3:
                fromTag = "506";
                break;
            case FeedCardViewHolder.TYPE_4:
                fromTag = "503";
                break;
            case FeedCardViewHolder.TYPE_5:
                fromTag = "501";
                break;
            default:
                fromTag = "502";
                break;
        }
        return fromTag;
    }
}
