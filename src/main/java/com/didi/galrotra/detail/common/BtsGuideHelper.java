/*
 * Shows two floating tip bubbles inside the given container: a safety tip next to an anchor view,
 * and a "more" guide that points at a button in an info bar or at an action-bar item. Each show
 * method first checks and records show limits kept in AppPrefs. It then inflates its bubble once,
 * adds it to the container, and registers a global layout listener on the target. That listener
 * later places the bubble with bottom-aligned RelativeLayout params computed from the target's and
 * container's window positions, then shows it. The flags enabled, moreGuideShown, striveGuideShown
 * and guideTag are shared between these calls and the deferred listeners, and decide whether a
 * pending placement still happens.
 */
package com.didi.galrotra.detail.common;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.EmptyClickListener;
import com.didi.carmate.common.widget.tooltip.TriangleView;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.carmate.detail.biz.BtsInviteBaseController;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.detail.common.BtsDetailInfoBar;

public class BtsGuideHelper {
    /**
     * Parent that both bubbles are added to; its height and window position are the reference for
     * every bottom margin computed below.
     */
    private ViewGroup container;

    /**
     * Inflated on the first successful showGuide, and its text, tag and arrow are fixed then;
     * later calls only reposition it, and it is dropped only by removeGuideViews while it carries
     * the IM tag.
     */
    @Nullable
    private View moreGuideView;
    private LinearLayout safeGuideView;
    /**
     * While true, showSafeGuide skips the limit check and does not record another show, so
     * repeated calls only reposition the bubble.
     */
    private boolean safeGuideShowing;
    /**
     * Set once a more guide has been committed; lets showGuide reposition the existing bubble even
     * when no limit allows a new show.
     */
    private boolean moreGuideShown;
    /**
     * Identifies the bubble's content: an action-bar type or one of "g_strive", "g_im", "g_navi";
     * assigned only when moreGuideView is inflated.
     */
    private String guideTag;
    /**
     * When false, both layout listeners do nothing and stay registered, so placement waits for a
     * layout pass after re-enabling.
     */
    private boolean enabled = true;
    /**
     * Latest value of the detail store's getType(), refreshed at the start of each show method.
     */
    private int orderStatus = -1;
    /**
     * Marks that the driver strive guide was chosen; it blocks the IM tip and, once cleared, stops
     * a pending strive placement.
     */
    private boolean striveGuideShown = false;
    /**
     * Target and listener of the most recent showGuide call, kept so the next call can unregister
     * it and only one more-guide placement stays pending.
     */
    private View pendingMoreGuideTarget;
    private ViewTreeObserver.OnGlobalLayoutListener pendingMoreGuideListener;

    public BtsGuideHelper(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    /**
     * Only hides the views; the flags stay set, so a later show call can bring either bubble back
     * without a new limit check.
     */
    public void hideGuides() {
        ViewUtils2.hide(moreGuideView);
        ViewUtils2.hide(safeGuideView);
    }

    /**
     * Clearing both flags makes a still-registered listener skip placement, and stops showGuide
     * from repositioning the bubble unless a limit allows it again.
     */
    public void hideMoreGuide() {
        striveGuideShown = false;
        moreGuideShown = false;
        ViewUtils2.hide(moreGuideView);
    }

    public void hideSafeGuide(){
        safeGuideShowing = false;
        ViewUtils2.hide(safeGuideView);
    }

    public boolean isSafeGuideShowing(){
        return safeGuideShowing;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null tag matches while no guide has been
     * built.
     */
    public void hideGuideByTag(String guideTag) {
        if (TextUtils.equals(this.guideTag, guideTag)) {
            hideMoreGuide();
        }
    }

    public boolean isImGuideShowing() {
        return TextUtils.equals(guideTag, "g_im");
    }

    /**
     * The more bubble is detached only when it holds the IM tip, so it is rebuilt on the next
     * show; other more bubbles stay in the container, while the safety bubble is always detached.
     */
    public void removeGuideViews() {
        if (isImGuideShowing() && moreGuideView != null) {
            container.removeView(moreGuideView);
            moreGuideView = null;
        }
        if (safeGuideView != null){
            container.removeView(safeGuideView);
            safeGuideView = null;
        }
    }

    /**
     * Does nothing unless both arguments are non-null and the store type is 22; the bubble is
     * placed at the anchor's next layout pass.
     */
    public void showSafeGuide(final View anchorView, final BtsTopController topController){
        if (anchorView == null || topController == null){
            return;
        }

        orderStatus = topController.getDetailStore().getType();

        if (orderStatus != 22){
            return;
        }

        final boolean isDriver = topController.getIdentity() == 1;

        // A show is recorded only on the transition into the showing state, so re-calls while
        // visible do not use up the limit.
        if (AppPrefs.getInstance((Context) null).safeAssistantGuide.canShow() || safeGuideShowing){
            LogUtils2.info("BtsGuideHelper showSafeGuide");
            if (!safeGuideShowing) {
                AppPrefs.getInstance((Context) null).safeAssistantGuide.recordShow();
            }
            safeGuideShowing = true;

            if (safeGuideView == null) {
                LogUtils2.info("BtsGuideHelper safeGuideView init");
                // Inflated without a parent; it gets its layout params from addView and is
                // repositioned by the listener below.
                safeGuideView = (LinearLayout) LayoutInflater.from(topController.getHostActivity())
                        .inflate(R.layout.bts_detail_more_guide, null);
                safeGuideView.setOrientation(LinearLayout.HORIZONTAL);
                TextView guideTxt = ((TextView) safeGuideView.findViewById(R.id.bts_guide_txt));
                if (isDriver) {
                    guideTxt.setText(ResourceStrings.getString2(R.string.bts_order_safe_mode_guide_d));
                }else {
                    guideTxt.setText(ResourceStrings.getString2(R.string.bts_order_safe_mode_guide_p));
                }
                TriangleView guideTriangle = ((TriangleView) safeGuideView.findViewById(R.id.bts_guide_triangle));
                guideTriangle.setAreaAlpha(204);
                // The cast assumes the triangle sits in the inflated LinearLayout; the horizontal
                // row puts it at the right edge, vertically centred, 5 by 10 dp, pointing right.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideTriangle.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.width = ScreenUtils.dp2px(5.0F);
                layoutParams.height = ScreenUtils.dp2px(10.0F);
                guideTriangle.setLayoutParams(layoutParams);
                guideTriangle.setDirection(TriangleView.Direction.RIGHT);

                container.addView(safeGuideView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                safeGuideView.findViewById(R.id.bts_guide_close_ic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSafeGuide();
                    }
                });
                // A click listener makes the bubble consume taps, so they do not reach the views
                // beneath it.
                safeGuideView.setOnClickListener(new EmptyClickListener());
            }
            // Each call registers its own listener, which removes itself on the first layout pass
            // that happens while enabled.
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] pos = new int[2];
                    anchorView.getLocationInWindow(pos);
                    LogUtils2.info(ReusableStringBuilder.getInstance().append("BtsGuideHelper pos->").append(pos[0]).append(",").append(pos[1]).toString());
                    final int[] homeP = new int[2];
                    container.getLocationInWindow(homeP);
                    if (enabled) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (safeGuideView != null && safeGuideShowing) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lp.rightMargin = ScreenUtils.dp2px(50.0F);
                            // Example: container height 1000, container top 100 in the window,
                            // anchor top 900 in the window, 36 dp = 108 px: margin = 1000 - 900 +
                            // 100 - 108 = 92. The bubble bottom then sits at 908 in the container,
                            // 36 dp below the anchor's top edge.
                            lp.bottomMargin = container.getHeight() - pos[1] + homeP[1] - ScreenUtils.dp2px(36.0F);
                            safeGuideView.setLayoutParams(lp);
                            ViewUtils2.show(safeGuideView);
                        }
                    }
                }
            });
        }

    }

    /**
     * Picks one target and an arrow position (from the driver, passenger or invite branch, else
     * from the action bar), records the show, builds the bubble if needed, and defers placement to
     * a layout listener.
     */
    public void showGuide(BtsDetailInfoBar bar, final BtsTopController topController, boolean isOrder, ViewGroup actionBarGroup){
        if (bar == null || topController == null) {
            return;
        }
        orderStatus = topController.getDetailStore().getType();
        // Leaving type 0 clears the strive flag, so a strive bubble still waiting in a listener is
        // never placed.
        if (orderStatus != 0){
            striveGuideShown = false;
        }

        View targetView = null;
        BtsDetailModel.UserAction userAction = null;
        boolean canShowMoreGuide = false;
        // Arrow position: 1 = left, 2 = center, 3 = right
        int position = 1;
        int barChildWidth = 0;
        int showCount = 0;
        final boolean isDriver = topController.getIdentity() == 1;
        if (isOrder) {
            // Invite controllers get no guide on the order path.
            if (topController instanceof BtsInviteBaseController) {
                return;
            }
            if (isDriver) {
                boolean canShownSwGuide = AppPrefs.getInstance((Context) null).driverStriveGuide.canShow();
                boolean canShowImTip = topController.getDetailStore().getDetailModel() != null && topController.getDetailStore().getDetailModel().userInfo != null && topController.getDetailStore().getDetailModel().userInfo.canImTip;
                // The strive guide needs its own limit, type 0, an authenticated driver and the
                // dynamic toggle; the IM tip is considered only when the strive guide was not
                // chosen in this or an earlier call.
                if (canShownSwGuide && orderStatus == 0 && BtsUserInfoStore.getInstance().getDriverAuthState() == BtsUserInfoStore.DriverAuthState.Authed.getValue()
                        && BtsDynamicConfig.getInstance().isToggleOn("bts_driver_order_guide")) {
                    LogUtils2.info("BtsGuideHelper bts_driver_order_guide");
                    targetView = bar.getBottomBtn();
                    position = 2;
                    canShowMoreGuide = canShownSwGuide;
                    striveGuideShown = true;
                }else if (canShowImTip && !striveGuideShown){
                    targetView = bar.getImBtn();
                    position = 3;
                    // The IM tip limit comes from dynamic config (default 1) and is applied before
                    // asking whether it may show.
                    AppPrefs.getInstance((Context) null).driverImGuide.setLimit(BtsDynamicConfig.getInstance().getValue("bts_driver_im_guide_num", "order_max", 1));
                    canShowMoreGuide = AppPrefs.getInstance((Context) null).driverImGuide.canShow();
                    LogUtils2.info("BtsGuideHelper bts_driver_im_guide_num");
                }
                // A driver target must be visible and selected; otherwise, including when no
                // target was chosen, the action bar below is tried instead.
                if (targetView != null && targetView.getVisibility() == View.VISIBLE && targetView.isSelected()) {
                } else {
                    canShowMoreGuide = false;
                }
            } else {
                // The passenger navigation guide applies only to types 21 and 22 and is limited
                // per order id.
                if (orderStatus == 22 || orderStatus == 21) {
                    targetView = bar.getNaviActionBtn();
                    canShowMoreGuide = AppPrefs.getInstance((Context) null).shouldShowOrderNaviGuide(topController.getDetailStore().getOrderId());
                    position = 1;
                    LogUtils2.info("BtsGuideHelper canShowMoreGuide");
                }
            }
        } else {
            canShowMoreGuide = AppPrefs.getInstance((Context) null).psgStationGuide.canShow();
            targetView = bar.getNaviActionBtn();
            position = 2;
            // For type 256, an already shown bubble is not repositioned unless the station limit
            // allows a new show.
            if (topController.getDetailStore().getType() == 256) {
                moreGuideShown = false;
            }
            LogUtils2.info("BtsGuideHelper mPsgStationGuide");
        }
        // Otherwise guide to the first action-bar item whose tip has not reached its show limit
        if ((!canShowMoreGuide || targetView == null) && actionBarGroup != null && actionBarGroup.getChildCount() > 0) {
            striveGuideShown = false;
            LogUtils2.info("BtsGuideHelper actionBar guide");
            int actionCount = actionBarGroup.getChildCount();
            // Example: screen width 1080 px, 20 dp = 60 px, 3 items: each item is (1080 - 60) / 3
            // = 340 px wide; this width positions a right-hand arrow.
            barChildWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(20.0F)) / actionCount;
            for (int i = 0; i < actionCount; i++) {
                View actionView = actionBarGroup.getChildAt(i);
                if (actionView.getTag() != null) {
                    userAction = (BtsDetailModel.UserAction) actionView.getTag();
                    // Show counts are stored per action type under "bts_detail_bar_" + type; items
                    // without a tag are skipped, and a tag must be a UserAction.
                    showCount = AppPrefs.getInstance((Context) null).getPrefs().getInt("bts_detail_bar_" + userAction.type, 0);
                    if (showCount < userAction.showTime) {
                        // The middle item of 1, 3 or 5 items gets a centred arrow; other items get
                        // a left arrow in the first half (i < count / 2) and a right arrow
                        // otherwise. Example with 4 items: i = 1 is left, i = 2 is right.
                        if (actionCount == 1 || (actionCount == 3 && i == 1) || (actionCount == 5 && i == 2)) {
                            position = 2;
                            canShowMoreGuide = true;
                        } else if (i < actionCount / 2) {
                            position = 1;
                            canShowMoreGuide = true;
                        } else if (i >= actionCount / 2) {
                            position = 3;
                            canShowMoreGuide = true;
                        }
                        targetView = actionView;
                        break;
                    } else {
                        // Cleared so that an exhausted item is not recorded if the loop finds no
                        // other item.
                        userAction = null;
                    }
                }
            }

        }
        // Continues only with a target and either a newly allowed show or a bubble committed by an
        // earlier call.
        if (targetView == null || (!canShowMoreGuide && !moreGuideShown)) {
            return;
        }
        LogUtils2.info("BtsGuideHelper moreGuideShown");
        moreGuideShown = true;

        // Recording runs on every pass past the check above, including repositioning an already
        // shown bubble; action items store showCount + 1, and other guides use their matching
        // limit.
        if (userAction != null) {
            AppPrefs.getInstance((Context) null).getPrefs().edit().putInt("bts_detail_bar_" + userAction.type, showCount + 1).apply();
        } else {
            if (isOrder) {
                if (isDriver) {
                    if (striveGuideShown) {
                        AppPrefs.getInstance((Context) null).driverStriveGuide.recordShow();
                        OmegaTracker.createEventBuilder("beat_d_nova_detil_tippop_sw")
                                .add("status",topController.getDetailStore().getStatus())
                                .add("order_id", topController.getDetailStore().getOrderId())
                                .report();
                    }else {
                        AppPrefs.getInstance((Context) null).driverImGuide.recordShow();
                    }
                } else {
                    AppPrefs.getInstance((Context) null).recordOrderNaviGuide(topController.getDetailStore().getOrderId());
                }
            } else {
                AppPrefs.getInstance((Context) null).psgStationGuide.recordShow();
            }
        }

        // Text, tag and arrow alignment are set only on this first build, from whichever guide was
        // chosen at that time.
        if (moreGuideView == null) {
            LogUtils2.info("BtsGuideHelper moreGuideView init");
            moreGuideView = LayoutInflater.from(topController.getHostActivity()).inflate(R.layout.bts_detail_more_guide, null);
            TextView guideTxt = ((TextView) moreGuideView.findViewById(R.id.bts_guide_txt));
            if (userAction != null) {
                guideTag = userAction.type;
                guideTxt.setText(userAction.tips);
            } else {
                if (isOrder) {
                    if (isDriver) {
                        if (striveGuideShown){
                            guideTag = "g_strive";
                            guideTxt.setText(ResourceStrings.getString2(R.string.bts_driver_detail_strive_guide));
                        }else {
                            guideTag = "g_im";
                            guideTxt.setText(ResourceStrings.getString2(R.string.bts_driver_detail_strive_im_guide));
                        }
                    } else {
                        guideTxt.setText(ResourceStrings.getString2(R.string.bts_order_detail_navi_guide_tip));
                        guideTag = "g_navi";
                    }
                } else {
                    guideTxt.setText(ResourceStrings.getString2(R.string.bts_invite_detail_navi_guide_tip));
                    guideTag = "g_navi";
                }
            }
            moreGuideView.setTag(guideTag);
            container.addView(moreGuideView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            moreGuideView.findViewById(R.id.bts_guide_close_ic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMoreGuide();
                }
            });
            LogUtils2.info(ReusableStringBuilder.getInstance().append("BtsGuideHelper mGuideTag->").append(guideTag).toString());
            moreGuideView.setOnClickListener(new EmptyClickListener());

            TriangleView guideTriangle = ((TriangleView) moreGuideView.findViewById(R.id.bts_guide_triangle));
            guideTriangle.setAreaAlpha(204);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideTriangle.getLayoutParams();
            // IM arrows sit 76 dp from the right edge; action-item arrows sit half an item width
            // minus 5 dp from it. Example: 340 / 2 - 15 = 155 px at 3 px per dp. Other right
            // arrows keep the layout's margins.
            if (position == 3) {
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.leftMargin = 0;
                if (TextUtils.equals(guideTag, "g_im")) {
                    layoutParams.rightMargin = ScreenUtils.dp2px(76.0F);
                } else if (userAction != null) {
                    layoutParams.rightMargin = barChildWidth / 2 - ScreenUtils.dp2px(5.0F);
                }
            } else if (position == 2) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.leftMargin = ScreenUtils.dp2px(16.0F);
                layoutParams.rightMargin = 0;
            }
        }

        // Final copies are needed because the anonymous listener captures them.
        final int theFinalPosition = position;
        final View finalTargetView = targetView;
        // Unregistering the previous listener keeps an older target from placing the bubble after
        // a newer call.
        if (pendingMoreGuideTarget != null && pendingMoreGuideListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                pendingMoreGuideTarget.getViewTreeObserver().removeOnGlobalLayoutListener(pendingMoreGuideListener);
            } else {
                pendingMoreGuideTarget.getViewTreeObserver().removeGlobalOnLayoutListener(pendingMoreGuideListener);
            }
        }
        pendingMoreGuideTarget = targetView;
        pendingMoreGuideListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] pos = new int[2];
                finalTargetView.getLocationInWindow(pos);
                LogUtils2.info(ReusableStringBuilder.getInstance().append("BtsGuideHelper pos->").append(pos[0]).append(",").append(pos[1]).toString());
                // Wait until the target sits near the bottom of the screen (the IM guide shows anywhere)
                if (!TextUtils.equals(guideTag, "g_im") && pos[1] < ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(150.0F)){
                    return;
                }
                // A strive placement is skipped while the flag is cleared; the listener stays
                // registered and is checked again on each layout pass.
                if (TextUtils.equals(guideTag, "g_strive") && !striveGuideShown){
                    return;
                }
                final int[] homeP = new int[2];
                container.getLocationInWindow(homeP);
                // While disabled, the listener is not removed and retries on the next layout pass.
                if (enabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finalTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        finalTargetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (moreGuideView != null && moreGuideShown) {
                        // A visible non-IM bubble is not moved again; an IM bubble is repositioned
                        // each time.
                        if (moreGuideView.getVisibility() == View.VISIBLE && !TextUtils.equals(guideTag, "g_im")){
                            return;
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if(theFinalPosition == 1){
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            // Puts the target's horizontal centre 22 dp from the bubble's left
                            // edge, close to the arrow at 16 dp. Example: x 60, width 200, 22 dp =
                            // 66: margin = 60 + 100 - 66 = 94.
                            lp.leftMargin = pos[0] + finalTargetView.getMeasuredWidth() / 2 - ScreenUtils.dp2px(22.0F);
                        } else if (theFinalPosition == 3) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lp.rightMargin = ScreenUtils.dp2px(10.0F);
                        } else {
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }
                        // Example: container height 1000, target top 800 in the container, 5 dp =
                        // 15: IM and strive give a margin of 215, so the bubble ends 15 px above
                        // the target; the others give 185, so it overlaps the target by 15 px.
                        if (TextUtils.equals(guideTag, "g_im") || TextUtils.equals(guideTag, "g_strive")){
                            lp.bottomMargin = container.getHeight() - pos[1] + homeP[1] + ScreenUtils.dp2px(5.0F);
                        }else {
                            lp.bottomMargin = container.getHeight() - pos[1] + homeP[1] - ScreenUtils.dp2px(5.0F);
                        }
                        moreGuideView.setLayoutParams(lp);
                        ViewUtils2.show(moreGuideView);
                    }
                }

            }
        };
        // Placement happens only once the target is laid out; if no layout pass occurs, the bubble
        // stays unplaced.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(pendingMoreGuideListener);
    }
}
