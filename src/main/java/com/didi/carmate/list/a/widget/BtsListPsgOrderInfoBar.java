/*
 * A collapsible header bar for the passenger list page, with six modes from `OrderInfo.type`,
 * whose height follows list scrolling, finger release and click-to-expand. A `setOrderInfo` call
 * binds the views for the mode, and a posted step then measures children in `updateHeights`,
 * places the title and flying icons in `updateTitlePositions`, and lays out through `applyScroll`.
 * `applyScroll` is the one place that clamps a target height, turns it into a 0..1 progress,
 * derives every child's alpha, margin and scale from it, and stores `currentHeight` through
 * `setBarHeight`. Switches between waiting-match and invite modes with `strictMode` crossfade
 * through `animateMode`. Registered `StateListener`s get slide progress, state, expand and
 * item-click events.
 */
package com.didi.carmate.list.a.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.DrawableSpan;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.common.widget.BtsListTitleBar;
import com.didi.carmate.list.spr.util.DrawableHelper;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客列表页 顶部订单信息条
 * 模式: 0 无订单, 1 等待匹配, 2 邀请制, 3 超时, 4 取消, 5 隐藏
 * 随列表滑动在收起高度与展开高度之间变化
 */
public class BtsListPsgOrderInfoBar extends ConstraintLayout implements LifecycleObserver,
        BtsListPsgTripSummaryBar.TripBarListener {

    // 状态监听
    public interface StateListener {

        // 状态改变
        void onStateChanged();

        // 展开收起
        void onExpandChanged(boolean expanded);

        // 条目点击
        void onItemClick(int type);

        // 滑动 (进度，模式)
        void onSlide(float progress, int orderType);
    }

    // 动画结束回调
    public interface OnFinishListener {
        /**
         * Called when the height animation or mode switch ends; `setOrderInfoWithCallback` calls
         * it only on its paths that return true.
         */
        void onFinished();
    }

    // 状态监听
    private List<StateListener> stateListeners = new ArrayList<>();

    // View
    private BtsListTitleBar titleBar;
    /**
     * Supplied by the host through `setBgView`; shown and faded in invite mode and hidden in every
     * other mode.
     */
    private View bgView;
    private TextView waitTitle;
    private TextView waitMatchTitle;
    private TextView waitMatchSubtitle;
    private TextView waitCancelButton;
    private BtsListPsgTripSummaryBar tripSummaryBar;
    private BtsListPsgAutoStriveBanner autoStriveBanner;
    private BtsListThanksView thanksView;
    private ImageView autoStriveFlyingIcon;
    private TextView autoStriveFlyingText;
    private ImageView thankFlyingIcon;
    private TextView thankFlyingText;
    private LinearLayout bottomItemsLayout;
    private TextView inviteTitle;
    private TextView inviteSubtitle;
    private View inviteBottomSpace;
    private TextView inviteCancelButton;
    private TextView timeoutText;
    /**
     * Its top margin is moved on every scroll step so the shadow sits just under the bar's current
     * bottom edge.
     */
    private ImageView shadowView;

    // 尺寸相关数据
    private int titleBarHeight;
    /**
     * Height of the top shadow strip; added into the collapsed or expanded height of the modes
     * that show the shadow below their content.
     */
    private int topShadowHeight;
    /**
     * Lower bound of the bar height, set per mode by `updateHeights`; `applyScroll` never goes
     * below it.
     */
    private int collapsedHeight;
    /**
     * Upper bound of the normal range, set per mode by `updateHeights`; only the trip bar's extra
     * height can push the bar beyond it.
     */
    private int expandedHeight;
    private int titleTopMargin;
    private int titleLeftMargin;
    /**
     * Top margin that centres the current title vertically inside the title bar; the title sits
     * there when progress is 0.
     */
    private int titleOffsetY;
    /**
     * Left margin that centres the current title horizontally on the screen; the title sits there
     * when progress is 0.
     */
    private int titleOffsetX;
    private int bottomSpace;
    /**
     * Waiting-mode height down to the match texts, before the banner row is added; the shadow
     * slides to it and the banners' start y is measured from it.
     */
    private int matchContentHeight;
    private int tripBarCollapseHeight;
    private int tripBarTopMargin;
    /**
     * Extra height reported by the trip summary bar through `onScrollOffsetChanged`; the bar may
     * grow past `expandedHeight` by up to this much.
     */
    private int tripBarExtraHeight;
    private int contentHeight;
    private int littleBannerTopMargin;
    private int bottomItemHeight;
    private int bottomItemTopMargin;

    // 动画矩形
    private int[] autoStriveIconRect = new int[4];
    /**
     * Each rect holds x and y over the banner in slots 0–1, then x and y over the matching bottom
     * item in slots 2–3, filled by `computeRect`. A -1 in any slot marks the rect unusable.
     */
    private int[] autoStriveTitleRect = new int[4];
    private int[] thankIconRect = new int[4];
    private int[] thankTitleRect = new int[4];
    /**
     * Filled by the `BottomItemView` constructor for item types 1 and 2 and cleared at the start
     * of each `setOrderInfoWithCallback`, so they always refer to the bottom row built for the
     * latest info.
     */
    private View autoStriveItemLayout;
    private View thankItemLayout;
    private View autoStriveIconView;
    private View thankIconView;
    private TextView autoStriveTitleView;
    private TextView thankTitleView;

    /**
     * Latest info passed in; `applyMatchInfo` mutates it in place and the match-text click
     * listener reads its `matchInfo`.
     */
    private OrderInfo orderInfo;

    // 当前展示的模式，用作模式切换时依赖
    private int currentType;
    // 当前高度，用作平滑展开收起时依赖
    private int currentHeight;
    // 高度动画
    private ValueAnimator heightAnimator;
    // 邀请制用文案
    private String pendingTitle;
    // 邀请制文案变更
    private Runnable titleUpdateRunnable;

    /**
     * Delegates to the three-argument constructor with no attributes.
     */
    public BtsListPsgOrderInfoBar(Context context) {
        this(context, null);
    }

    /**
     * Delegates with a default style attribute of 0.
     */
    public BtsListPsgOrderInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, looks up every child, attaches the shared cancel
     * listener to both cancel buttons, and caches dimension resources in pixels. It then observes
     * the hosting activity's lifecycle when the context is a `FragmentActivity`, so `onResume` can
     * re-measure and `onDestroy` can unregister.
     */
    public BtsListPsgOrderInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(
                ListResources.Layouts.bts_list_psg_order_info_bar, this);

        titleBar = findViewById(ListResources.Ids.bts_list_title_bar);
        waitTitle = findViewById(ListResources.Ids.bts_list_order_bar_wait_title);

        waitMatchTitle = findViewById(ListResources.Ids.bts_list_order_bar_wait_match_title);
        waitMatchSubtitle = findViewById(ListResources.Ids.bts_list_order_bar_wait_match_subtitle);
        waitCancelButton = findViewById(ListResources.Ids.bts_list_order_bar_wait_cancel_btn);
        waitCancelButton.setOnClickListener(cancelClickListener);

        tripSummaryBar = findViewById(
                ListResources.Ids.bts_list_order_bar_info_bar);
        tripSummaryBar.setEventListener(this);

        autoStriveBanner = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_banner_left);
        autoStriveFlyingIcon = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_as_flying_ic);
        autoStriveFlyingText = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_as_flying_tv);
        autoStriveFlyingIcon.setImageResource(
                ListResources.ListDrawables.bts_list_psg_auto_strive_icon);
        thanksView = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_banner_right);
        thankFlyingIcon = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_thank_flying_ic);
        thankFlyingText = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_thank_flying_tv);
        thankFlyingIcon.setImageResource(ListResources.ListDrawables.bts_list_psg_thank_icon);
        bottomItemsLayout = findViewById(
                ListResources.Ids.bts_list_order_bar_wait_bottom_items);
        // Bottom items are separated by a middle divider inset 16dp at both ends.
        bottomItemsLayout.setDividerDrawable(
                getContext().getResources().getDrawable(
                        ListResources.ListDrawables.bts_list_psg_order_bar_item_divider)
        );
        bottomItemsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        bottomItemsLayout.setDividerPadding(dpToPx(16));

        inviteTitle = findViewById(ListResources.Ids.bts_list_order_bar_invite_title);
        inviteSubtitle = findViewById(ListResources.Ids.bts_list_order_bar_invite_subtitle);
        inviteBottomSpace = findViewById(ListResources.Ids.bts_list_order_bar_invite_bottom_space);
        inviteCancelButton = findViewById(ListResources.Ids.bts_list_order_bar_invite_cancel_btn);
        inviteCancelButton.setOnClickListener(cancelClickListener);

        timeoutText = findViewById(ListResources.Ids.bts_list_order_bar_timeout_tv);
        shadowView = findViewById(ListResources.Ids.bts_list_order_bar_shadow);

        titleBarHeight = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_title_bar_height);
        topShadowHeight = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_top_shadow_height);
        bottomSpace = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_bottom_space);
        contentHeight = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_content_height);
        tripBarCollapseHeight = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_trip_bar_collapse_height);
        tripBarTopMargin = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_trip_bar_top_margin);
        littleBannerTopMargin = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_little_banner_top_margin);
        bottomItemHeight = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_bottom_item_height);
        bottomItemTopMargin = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_bottom_item_top_margin);
        titleLeftMargin = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_title_left_margin);
        titleTopMargin = getResources().getDimensionPixelSize(
                ListResources.Dimens.bts_list_psg_order_info_bar_title_top_margin);

        // Other context types get no lifecycle callbacks, so `onResume` re-measuring does not
        // happen for them.
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }
    }

    /**
     * Ignores a listener already registered, so each listener gets each event once.
     */
    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    // 感谢卡 监听
    public void setThankListener(BtsListThanksView.ThanksListener listener) {
        if (thanksView != null) {
            thanksView.setListener(listener);
        }
    }

    // 自动帮帮忙卡 监听
    public void setAutoStriveListener(BtsListPsgAutoStriveBanner.AutoStriveListener listener) {
        if (autoStriveBanner != null) {
            autoStriveBanner.setListener(listener);
        }
    }

    // 背景视图
    public void setBgView(View bgView) {
        this.bgView = bgView;
    }

    // 邀请制文案变更
    public void showPendingTitle(final String title) {
        // Dropping the earlier pending runnable means only the latest title posted is applied when
        // several calls come in quickly.
        removeCallbacks(titleUpdateRunnable);
        titleUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the change when the invite title is hidden, that is outside invite mode.
                if (!isVisibleView(inviteTitle)) {
                    return;
                }
                inviteTitle.setText(title);
                // A second post lets the new text be laid out first, so the title offsets and the
                // height use its new size.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateTitlePositions(currentType);
                        // Re-applies the current height with `eventOnly` true, so positions and
                        // listener callbacks refresh even though the height has not changed.
                        applyScroll(currentHeight, true);
                    }
                });
            }
        };
        post(titleUpdateRunnable);
    }

    // 邀请制文案 原有文案恢复
    public void restoreInviteTitle() {
        // Cancels any pending title from `showPendingTitle` so it cannot overwrite the restored
        // text later.
        removeCallbacks(titleUpdateRunnable);
        if (!isVisibleView(inviteTitle)) {
            return;
        }
        // `pendingTitle` holds the subtitle last bound by `bindInviteState`.
        inviteTitle.setText(pendingTitle);
        post(new Runnable() {
            @Override
            public void run() {
                updateTitlePositions(currentType);
                applyScroll(currentHeight, true);
            }
        });
    }

    /*************************************** 状态相关 ********************************************/
    // 设置模式
    public void setOrderInfo(OrderInfo info) {
        // Plain rebinding: with `strictMode` false no crossfade happens and no callback is given.
        setOrderInfoWithCallback(info, false, null);
    }

    /**
     * Returns true when the info was applied by keeping state (same-type rebind or animated
     * switch) and false for a full rebind or hidden mode. The listener is called only on the true
     * paths, after the switch animation ends or right away for a same-type update.
     */
    public boolean setOrderInfoWithCallback(final OrderInfo info, boolean strictMode,
            OnFinishListener listener) {
        orderInfo = info;

        // 界面缓存删除
        thankItemLayout = null;
        thankIconView = null;
        thankTitleView = null;
        autoStriveItemLayout = null;
        autoStriveIconView = null;
        autoStriveTitleView = null;

        // Mode 5 hides the whole bar; `currentType` is still recorded so a later waiting or invite
        // info does not take the keep-state path.
        if (info.type == 5) {
            // 隐藏模式
            currentType = info.type;
            setVisibility(GONE);
            return false;
        }

        // 等待匹配与邀请制之间的变更走动画
        boolean keepState = (currentType == 1 || currentType == 2)
                && (info.type == 1 || info.type == 2)
                && strictMode;

        // Any earlier hidden mode is undone here for all non-hidden types.
        setVisibility(VISIBLE);
        // Full rebind: posting the measure and layout step defers it until the views have been
        // laid out with their new contents, because `updateHeights` measures with the children's
        // current widths. The bar then opens at `expandedHeight`.
        if (!keepState) {
            currentType = info.type;
            bindByType(info);
            notifyStateChanged();
            post(new Runnable() {
                @Override
                public void run() {
                    updateHeights(currentType);
                    updateTitlePositions(currentType);
                    applyScroll(expandedHeight, true);
                }
            });
            return false;
        }

        // Waiting and invite swap: the bar first grows to expanded height, then both view sets are
        // bound without hiding each other so `animateMode` can crossfade them.
        if (currentType != info.type) {
            animateToExpanded(new OnFinishListener() {
                @Override
                public void onFinished() {
                    bindWaitState(info, false);
                    bindInviteState(info, false);
                    currentType = info.type;
                    animateMode(currentType);
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
            return true;
        } else {
            // Captured before `updateHeights` changes `expandedHeight`, so the posted step can
            // restore the same visual state: extra-expanded, expanded, or the current partial
            // height.
            boolean expanded = currentHeight >= expandedHeight;
            boolean extraHeight = isVisibleView(tripSummaryBar) && tripBarExtraHeight > 0
                    && currentHeight == expandedHeight + tripBarExtraHeight;
            // Only views for the current mode are refreshed, with `showAll` true, which also
            // rebuilds the bottom items in waiting mode.
            if (currentType == 1) {
                bindWaitState(info, true);
            } else if (currentType == 2) {
                bindInviteState(info, true);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    updateHeights(currentType);
                    updateTitlePositions(currentType);
                    // Example: with the bar at 300 expanded plus 40 extra before the update, and
                    // 320 expanded after it, the target becomes 360. A bar half open at 180 stays
                    // at 180.
                    int targetHeight = extraHeight
                            ? expandedHeight + tripBarExtraHeight
                            : (expanded ? expandedHeight : currentHeight);
                    applyScroll(targetHeight, true);
                }
            });
            if (listener != null) {
                listener.onFinished();
            }
            return true;
        }
    }

    // 更新匹配信息
    public void applyMatchInfo(BtsListAPsgPageModel.BtsMatchInfo info) {
        // Works only after an info has been set and only in waiting mode; the match texts exist
        // only there.
        if (orderInfo == null) {
            return;
        }
        if (currentType != 1) {
            return;
        }
        orderInfo.withMatchInfo(info);
        // Passing `strictMode` true with an unchanged type goes through the same-type branch and
        // keeps the current expand state.
        setOrderInfoWithCallback(orderInfo, true, null);
    }

    /*************************************** 滑动相关 ********************************************/
    // 列表上滑/下滑
    public int onScrollDelta(int delta) {
        if (delta == 0) {
            return 0;
        }
        int layoutHeight = currentHeight + delta;
        // Growing from within the normal range stops at `expandedHeight`; only `animateExpand` or
        // the trip bar's own height change can reach the extra height.
        if (delta > 0 && currentHeight <= expandedHeight) {
            // 展开态中上滑受阻，至展开高度截止
            layoutHeight = Math.min(layoutHeight, expandedHeight);
        }
        return applyScroll(layoutHeight, false);
    }

    // 手指离开时微调高度
    public void snapToNearestState() {
        if (currentHeight == expandedHeight || currentHeight == collapsedHeight) {
            return;
        }
        int targetHeight;
        if (isVisibleView(tripSummaryBar) && currentHeight == expandedHeight + tripBarExtraHeight) {
            return;
        } else if (currentHeight > expandedHeight) {
            targetHeight = expandedHeight;
        } else if (currentHeight > (collapsedHeight + expandedHeight) / 2) {
            targetHeight = expandedHeight;
        } else {
            targetHeight = collapsedHeight;
        }
        // Cancelling the running animator keeps two animators from driving `applyScroll` at once.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        // Each frame goes through `applyScroll` with `eventOnly` false, so the height, child
        // layout and `onSlide` progress all follow the animation.
        heightAnimator = ValueAnimator.ofInt(currentHeight, targetHeight);
        heightAnimator.setDuration(300).setTarget(this);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                applyScroll(height, false);
            }
        });
        heightAnimator.start();
    }

    // 展开态点击切换
    public void animateExpand(boolean shouldExpand) {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (shouldExpand) {
            if (isVisibleView(tripSummaryBar) && currentHeight > expandedHeight) {
                heightAnimator = ValueAnimator.ofInt(currentHeight, expandedHeight + tripBarExtraHeight);
            } else {
                heightAnimator = ValueAnimator.ofInt(currentHeight, expandedHeight);
            }
            heightAnimator.setInterpolator(new DecelerateInterpolator());
        } else {
            heightAnimator = ValueAnimator.ofInt(currentHeight, collapsedHeight);
        }
        heightAnimator.setDuration(200).setTarget(this);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                applyScroll(height, false);
            }
        });
        heightAnimator.start();
    }

    /**
     * Grows the bar to `expandedHeight` over 500ms and then calls the listener; if already at or
     * above it, the listener is called at once with no animation.
     */
    public void animateToExpanded(final OnFinishListener listener) {
        if (currentHeight >= expandedHeight) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofInt(currentHeight, expandedHeight);
        heightAnimator.setDuration(500).setTarget(this);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                applyScroll(height, false);
            }
        });
        // `onAnimationEnd` also fires after `cancel()`, so a later animation that cancels this one
        // still triggers the listener.
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        heightAnimator.start();
    }

    // 执行滑动, 返回实际滑动距离
    private int applyScroll(int height, boolean eventOnly) {
        int oldHeight = currentHeight;
        int newHeight = Math.max(height, collapsedHeight);
        // Because this test uses the old height, a bar below expanded cannot jump straight into
        // the extra range in one step.
        if (isVisibleView(tripSummaryBar) && oldHeight >= expandedHeight) {
            newHeight = Math.min(newHeight, expandedHeight + tripBarExtraHeight);
        } else {
            newHeight = Math.min(newHeight, expandedHeight);
        }
        if (newHeight == oldHeight && !eventOnly) {
            return 0;
        }

        // The portion above `expandedHeight` goes to `extraDelta` and is handed to the trip bar,
        // while progress uses only the capped part. Example: collapsed 100, expanded 300, height
        // 200 gives progress (200-100)/200 = 0.5.
        int barHeight = Math.min(newHeight, expandedHeight);
        int extraDelta = Math.max(newHeight - expandedHeight, 0);
        float progress =
                expandedHeight > collapsedHeight ?
                        (barHeight == expandedHeight ? 1f
                                : (barHeight - collapsedHeight) * 1f / (expandedHeight
                                        - collapsedHeight))
                        : 0f;

        // No-order mode: a fixed shadow under the title bar; the height still follows the clamped
        // value, which equals collapsed here.
        if (currentType == 0) {
            setTopMargin(shadowView, expandedHeight - topShadowHeight);
            setViewsAlpha(1f, shadowView);
        } else if (currentType == 3 || currentType == 4) {
            // The trip bar sits under the timeout text; the bar height is recomputed from what
            // `adjustHeight` returns for the extra delta plus `barHeight`.
            setTopMargin(tripSummaryBar, tripBarTopMargin + timeoutText.getBottom());
            newHeight = tripSummaryBar.adjustHeight(extraDelta, 3) + barHeight;
            setTopMargin(shadowView, newHeight - topShadowHeight);
            setViewsAlpha(1f, timeoutText, tripSummaryBar, shadowView);
        } else {
            // Staggered fades over the last part of the progress range. Example at progress 0.95:
            // info alpha (0.95-0.9)/0.1 = 0.5, cancel alpha (0.95-0.7)/0.3 ≈ 0.83, shadow alpha
            // (0.95-0.4)/0.6 ≈ 0.92. `bottomAlpha` rises from 0 at 0.3 to 1 at 0.4.
            float infoAlpha = progress < 0.9f ? 0f
                    : (progress >= 1.0f ? 1.0f : (progress - 0.9f) / 0.1f);
            float cancelAlpha = progress < 0.7f ? 0f
                    : (progress >= 1.0f ? 1.0f : (progress - 0.7f) / 0.3f);
            float shadowAlpha = progress < 0.4f ? 0f
                    : (progress >= 1.0f ? 1.0f : (progress - 0.4f) / 0.6f);
            float bottomAlpha = progress > 0.4f ? 1f :
                    (progress < 0.3f ? 0f : (progress - 0.3f) / 0.1f);
            View titleView = null;
            if (currentType == 1) {
                titleView = waitTitle;
                setViewsAlpha(infoAlpha, waitCancelButton);
                // Each view accepts taps only when fully opaque, so faded views do not catch
                // clicks.
                waitCancelButton.setClickable(infoAlpha >= 1f);

                setViewsAlpha(cancelAlpha, waitMatchTitle, waitMatchSubtitle, tripSummaryBar);
                waitMatchTitle.setClickable(cancelAlpha >= 1f);
                waitMatchSubtitle.setClickable(cancelAlpha >= 1f);

                setTopMargin(tripSummaryBar, tripBarTopMargin);
                // The trip bar's reported height change is added so the bar and the shadow below
                // it grow together when the trip bar expands.
                int extraOffset = tripSummaryBar.adjustHeight(extraDelta, 3);
                newHeight = barHeight + extraOffset;
                updateShadow(shadowAlpha, extraOffset);
                setViewsAlpha(1f, shadowView);

                // Banners fade in over the last quarter of shadow alpha. Example: shadow alpha 0.9
                // gives 0.9*4-3 = 0.6.
                float smallIconAlpha = shadowAlpha > 0.75 ? shadowAlpha * 4f - 3f : 0f;
                setViewsAlpha(smallIconAlpha, autoStriveBanner, thanksView);

                // The banners' own icon and title appear only at full shadow alpha; until then the
                // flying copies stand in for them.
                float finalIconAlpha = shadowAlpha == 1f ? 1f : 0f;
                setViewsAlpha(finalIconAlpha, autoStriveBanner.getIconView(), autoStriveBanner.getTitleView(),
                        thanksView.getIconView(), thanksView.getTitleView());
                autoStriveBanner.setClickable(shadowAlpha >= 1f);
                thanksView.setClickable(shadowAlpha >= 1f);

                // No flying copies are needed when fully expanded (real banner views shown) or
                // fully collapsed (bottom row shown, `bottomAlpha` 0).
                if (shadowAlpha == 1f || (shadowAlpha == 0f && bottomAlpha == 0f)) {
                    ViewUtils.hide(
                            autoStriveFlyingIcon, autoStriveFlyingText,
                            thankFlyingIcon, thankFlyingText
                    );
                } else {
                    // Progress 1 puts each copy over its banner and 0 over its bottom item, so
                    // copies move between the bottom row and the banner row as the bar opens.
                    computeRectLayout(autoStriveIconRect, autoStriveFlyingIcon, shadowAlpha);
                    computeRectLayout(autoStriveTitleRect, autoStriveFlyingText, shadowAlpha);
                    computeRectLayout(thankIconRect, thankFlyingIcon, shadowAlpha);
                    computeRectLayout(thankTitleRect, thankFlyingText, shadowAlpha);

                    // The icon scale goes from 14/16 at shadow alpha 0 to 1 at 1, and the text
                    // scale from 12/14 to 1; these match the `scaleRate` values given to
                    // `computeRect`.
                    float doubledAlpha = shadowAlpha * 2f;
                    float scaleBig = (doubledAlpha + 14f) / 16f;
                    autoStriveFlyingIcon.setScaleX(scaleBig);
                    autoStriveFlyingIcon.setScaleY(scaleBig);
                    thankFlyingIcon.setScaleX(scaleBig);
                    thankFlyingIcon.setScaleY(scaleBig);

                    float scaleSmall = (doubledAlpha + 12f) / 14f;
                    autoStriveFlyingText.setScaleX(scaleSmall);
                    autoStriveFlyingText.setScaleY(scaleSmall);
                    thankFlyingText.setScaleX(scaleSmall);
                    thankFlyingText.setScaleY(scaleSmall);
                }

                // The bottom row is the mirror of the banners: opaque while collapsed, faded out
                // as `bottomAlpha` reaches 1, and tappable only when `bottomAlpha` is 0.
                if (isVisibleView(bottomItemsLayout)) {
                    setViewsAlpha(1f - bottomAlpha, bottomItemsLayout);
                    boolean clickable = bottomAlpha == 0f;
                    for (int i = 0; i < bottomItemsLayout.getChildCount(); i++) {
                        View child = bottomItemsLayout.getChildAt(i);
                        if (child != null) {
                            child.setClickable(clickable);
                        }
                    }
                }
                // 等待匹配标题的位移跟随匹配文案的透明度
                progress = cancelAlpha;
            } else if (currentType == 2) {
                titleView = inviteTitle;
                setViewsAlpha(infoAlpha, inviteCancelButton);
                inviteCancelButton.setClickable(infoAlpha >= 1.0f);
                // Squared progress makes the subtitle fade later. Example: progress 0.5 gives
                // alpha 0.25.
                setViewsAlpha(progress * progress, inviteSubtitle);
                setViewsAlpha(1f, bgView);
            }

            // The title goes from centred in the title bar (`titleOffsetX`/`titleOffsetY` at
            // progress 0) to its expanded margins at progress 1.
            if (titleView != null) {
                setViewsAlpha(1f, titleView);
                MarginLayoutParams params = (MarginLayoutParams) titleView.getLayoutParams();
                params.leftMargin = (int) ((1f - progress) * (titleOffsetX - titleLeftMargin)
                        + titleLeftMargin);
                params.topMargin = (int) ((titleTopMargin - titleOffsetY) * progress + titleOffsetY);
                titleView.setLayoutParams(params);

                // Scale goes from 18/22 at progress 0 to 1 at progress 1. Example: progress 0.5
                // gives 20/22 ≈ 0.91.
                float scale = (progress * 4f + 18f) / 22f;
                titleView.setScaleX(scale);
                titleView.setScaleY(scale);
            }
        }

        // This progress uses the final height, so it goes above 1 in the extra range. Example:
        // collapsed 100, expanded 300, height 350 gives 1.25. It is 1 when the mode has equal
        // collapsed and expanded heights.
        setBarHeight(newHeight,
                expandedHeight > collapsedHeight
                        ? ((newHeight - collapsedHeight) * 1f / (expandedHeight - collapsedHeight))
                        : 1f, currentType);
        // The change actually applied, which `onScrollDelta` returns to its caller.
        return newHeight - oldHeight;
    }

    /**
     * Moves the shadow linearly from just under the collapsed bar (alpha 0) to
     * `matchContentHeight` (alpha 1), plus the trip bar's extra offset. Example: collapsed 100,
     * shadow 10, match height 290, alpha 0.5 gives 90+100 = 190.
     */
    private void updateShadow(float alpha, int extraHeight) {
        int startHeight = collapsedHeight - topShadowHeight;
        int endHeight = matchContentHeight;
        int height = (int) (alpha * (endHeight - startHeight) + startHeight);
        setTopMargin(shadowView, height + extraHeight);
    }

    /**
     * A null rect, or any slot holding the -1 marker from `computeRect`, makes the rect unusable.
     */
    private boolean isRectValid(int[] rect) {
        if (rect == null) {
            return false;
        }
        for (int axis : rect) {
            if (axis == -1) {
                return false;
            }
        }
        return true;
    }

    // 更新标题及转场图标的位置关系
    private void updateTitlePositions(int currentType) {
        View from = null;
        if (currentType == 1) {
            from = waitTitle;
        } else if (currentType == 2) {
            from = inviteTitle;
        }
        if (from != null) {
            // Centres the title; example: screen 1080 and title 400 wide give a left offset of
            // 340.
            titleOffsetX = (ScreenUtils.getScreenWidth() - from.getWidth()) / 2;
            titleOffsetY = (titleBarHeight - from.getHeight()) / 2;
        }

        if (currentType == 1) {
            // 自动帮帮忙图标
            ImageView asBackgroundIcon =
                    autoStriveBanner != null
                            ? autoStriveBanner.getIconView() : null;
            computeRect(autoStriveIconRect, autoStriveBanner, autoStriveItemLayout, asBackgroundIcon,
                    autoStriveIconView, 0.875f);
            // 自动帮帮忙文字
            TextView asBackgroundText =
                    autoStriveBanner != null
                            ? autoStriveBanner.getTitleView() : null;
            computeRect(autoStriveTitleRect, autoStriveBanner, autoStriveItemLayout, asBackgroundText,
                    autoStriveTitleView, 0.85714287f);

            // 感谢图标
            ImageView marqueeBackgroundIcon =
                    thanksView != null ? thanksView.getIconView() : null;
            computeRect(thankIconRect, thanksView, thankItemLayout, marqueeBackgroundIcon, thankIconView,
                    0.875f);
            // 感谢文字
            TextView marqueeBackgroundText =
                    thanksView != null ? thanksView.getTitleView() : null;
            computeRect(thankTitleRect, thanksView, thankItemLayout, marqueeBackgroundText,
                    thankTitleView, 0.85714287f);

            // 自动帮帮忙飞行标题
            if (asBackgroundText != null && autoStriveFlyingText != null) {
                ViewGroup.LayoutParams params = autoStriveFlyingText.getLayoutParams();
                if (params != null) {
                    params.width = asBackgroundText.getWidth();
                    autoStriveFlyingText.setLayoutParams(params);
                }
                autoStriveFlyingText.setText(asBackgroundText.getText());
                autoStriveFlyingText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                autoStriveFlyingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                if (autoStriveTitleView != null) {
                    autoStriveFlyingText.setTextColor(autoStriveTitleView.getTextColors());
                } else {
                    autoStriveFlyingText.setTextColor(getContext().getResources()
                            .getColor(ListResources.ColorRes.bts_palette_second));
                }
            }

            // 感谢飞行标题
            if (marqueeBackgroundText != null && thankFlyingText != null) {
                ViewGroup.LayoutParams params = thankFlyingText.getLayoutParams();
                if (params != null) {
                    params.width = marqueeBackgroundText.getWidth();
                    thankFlyingText.setLayoutParams(params);
                }
                thankFlyingText.setText(marqueeBackgroundText.getText());
                thankFlyingText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                thankFlyingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                if (thankTitleView != null) {
                    thankFlyingText.setTextColor(thankTitleView.getTextColors());
                } else {
                    thankFlyingText.setTextColor(getContext().getResources()
                            .getColor(ListResources.ColorRes.bts_palette_second));
                }
            }
        }
    }

    /**
     * Fills `rect` with the child's start position over the banner and its end position over the
     * bottom item, or all -1 if any of the four views is missing or not visible. The end point is
     * shifted by half the size lost at `scaleRate`, because scaling shrinks a view around its
     * centre. Example: a 64px-wide view at 0.875 moves right by 4px.
     */
    private void computeRect(int[] rect, View banner, View bottomItemLayout,
            View from, View relativeView, float scaleRate) {
        if (!isVisibleView(banner) || !isVisibleView(bottomItemLayout) || !isVisibleView(from)
                || !isVisibleView(relativeView)) {
            rect[0] = -1;
            rect[1] = -1;
            rect[2] = -1;
            rect[3] = -1;
            return;
        }
        rect[0] = (int) (banner.getX() + from.getX());
        // The banner row starts `littleBannerTopMargin` below `matchContentHeight`, the same
        // offset `updateHeights` adds before the banner.
        rect[1] = (int) (matchContentHeight + littleBannerTopMargin + from.getY());
        rect[2] = (int) (bottomItemLayout.getX() + relativeView.getX()
                - from.getWidth() * (1 - scaleRate) / 2);
        rect[3] = (int) (bottomItemLayout.getY() + relativeView.getY() + bottomItemTopMargin
                - from.getHeight() * (1 - scaleRate) / 2);
    }

    // 设置转场图标的位置
    private void computeRectLayout(int[] rect, View view, float progress) {
        // An unusable rect hides the copy, so nothing flies when either end is absent.
        if (view == null || !isRectValid(rect)) {
            ViewUtils.hide(view);
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) layoutParams;
            // Linear interpolation: progress 1 gives the banner position, 0 the bottom item
            // position. Example: x 200 at 1 and 40 at 0 give 120 at 0.5.
            params.leftMargin = (int) (progress * (rect[0] - rect[2]) + rect[2]);
            params.topMargin = (int) (progress * (rect[1] - rect[3]) + rect[3]);
            view.setLayoutParams(layoutParams);
        }
        ViewUtils.show(view);
    }

    /**
     * Adds one alpha animator per non-null view, from 0 to 1 when fading in and 1 to 0 otherwise,
     * each with the same duration and start delay.
     */
    private void buildFadeAnimators(List<Animator> animators, boolean fadeIn,
            long duration, long startDelay, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    view, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f);
            animator.setDuration(duration).setStartDelay(startDelay);
            animators.add(animator);
        }
    }

    /**
     * Unlike `applyScroll`, this sets the layout height directly and leaves `currentHeight` and
     * listeners untouched, so whoever uses it must resync through `applyScroll` afterwards.
     */
    private ValueAnimator createHeightAnimator(int start, int end, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public void onExpandChanged(boolean expanded) {
        notifyExpandChanged(expanded);
    }

    @Override
    public void onHeightChanged(int height, int type) {
        if (type == 3) {
            return;
        }
        if (isVisibleView(tripSummaryBar) && currentHeight >= expandedHeight) {
            applyScroll(expandedHeight + height - tripBarCollapseHeight, false);
        }
    }

    @Override
    public void onScrollOffsetChanged(int height) {
        tripBarExtraHeight = height;
    }

    // 等待匹配与邀请制之间的切换动画: 先撑满屏幕，切换内容后再收回展开高度
    private void animateMode(final int newType) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        View[] waitViews = new View[]{waitTitle, waitMatchTitle, waitMatchSubtitle,
                waitCancelButton, tripSummaryBar, shadowView, autoStriveBanner, thanksView};
        View[] bottomViews = new View[]{bottomItemsLayout};
        View[] inviteViews = new View[]{inviteTitle, inviteSubtitle, inviteCancelButton,
                inviteBottomSpace};

        // Going to mode 1, for example, the invite views fade out over 300ms while the waiting
        // views wait 300ms and then fade in over 500ms.
        int fadeInDuration = newType == 1 ? 500 : 300;
        int fadeOutDuration = newType == 1 ? 300 : 500;
        View[] fadeInViews;
        View[] fadeOutViews;
        if (newType == 1) {
            buildFadeAnimators(animators, false, fadeInDuration, fadeOutDuration, bgView);
            fadeInViews = waitViews;
            fadeOutViews = inviteViews;
        } else {
            buildFadeAnimators(animators, true, fadeOutDuration, 0L, bgView);
            fadeInViews = inviteViews;
            fadeOutViews = waitViews;
        }
        // Incoming views start fully transparent so they do not flash before their delayed
        // fade-in; the bottom row stays transparent until `applyScroll` sets its alpha.
        setViewsAlpha(0f, fadeInViews);
        setViewsAlpha(0f, bottomViews);

        buildFadeAnimators(animators, true, fadeInDuration, fadeOutDuration, fadeInViews);
        buildFadeAnimators(animators, false, fadeOutDuration, 0L, fadeOutViews);

        final int screenHeight = ScreenUtils.getScreenHeight();
        final int expandDuration = fadeInDuration;

        // The grow phase lasts as long as the fade-out, so the content swap happens while the bar
        // covers the screen.
        ValueAnimator growAnimator = createHeightAnimator(currentHeight, screenHeight, fadeOutDuration);
        growAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Heights for the new mode are measured only now, after both view sets are bound
                // and laid out, so the shrink targets the right expanded height.
                updateHeights(newType);
                if (newType == 1) {
                    setTitleBarMode(true);
                    updateShadow(1f, 0);
                } else {
                    setTitleBarMode(false);
                }
                ValueAnimator animator = createHeightAnimator(screenHeight,
                        expandedHeight, expandDuration);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        updateTitlePositions(newType);
                        // Resyncs `currentHeight` and every child's alpha and position with the
                        // new mode, since `createHeightAnimator` did not.
                        applyScroll(expandedHeight, true);
                        if (newType == 1) {
                            // The outgoing view set is hidden only after the animation ends, so
                            // the two view sets of the crossfade do not stay shown together.
                            ViewUtils.hide(inviteTitle, inviteSubtitle,
                                    inviteCancelButton, inviteBottomSpace, bgView);
                        } else {
                            ViewUtils.hide(waitTitle, waitMatchTitle,
                                    waitMatchSubtitle, waitCancelButton, tripSummaryBar,
                                    shadowView, autoStriveBanner, thanksView,
                                    bottomItemsLayout);
                        }
                        notifyStateChanged();
                    }
                });
                animator.start();
            }
        });
        animators.add(growAnimator);

        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    // 设置模式对应的布局状态
    private void bindByType(OrderInfo info) {
        switch (info.type) {
            case 0:    // 无订单
                bindNoOrder();
                break;
            case 1:    // 等待匹配
                bindWaitState(info, true);
                break;
            case 2:    // 邀请制
                bindInviteState(info, true);
                break;
            case 3:    // 超时
            case 4:    // 取消
                bindTimeoutState(info);
                break;
            default:
                break;
        }
    }

    // 无订单状态
    private void bindNoOrder() {
        // 标题设置
        setTitleBarMode(true);
        titleBar.setMenuItems(null);
        // 底部阴影总是显示
        ViewUtils.show(shadowView);
        // 等待匹配接送模式
        ViewUtils.hide(waitTitle, waitMatchTitle, waitMatchSubtitle,
                waitCancelButton, tripSummaryBar, autoStriveBanner, thanksView, bottomItemsLayout,
                autoStriveFlyingIcon, autoStriveFlyingText, thankFlyingIcon, thankFlyingText);
        // 邀请制模式
        ViewUtils.hide(inviteTitle, inviteSubtitle, inviteCancelButton, inviteBottomSpace, bgView);
        // 超时
        ViewUtils.hide(timeoutText);
    }

    // 等待匹配接送状态
    private void bindWaitState(OrderInfo info, boolean showAll) {
        if (showAll) {
            setTitleBarMode(true);
        }

        // 等待匹配接送模式
        ViewUtils.show(waitTitle, tripSummaryBar, shadowView);
        // 超时
        ViewUtils.hide(timeoutText);
        if (showAll) {
            ViewUtils.hide(inviteTitle, inviteSubtitle, inviteCancelButton, inviteBottomSpace, bgView);
        }

        waitTitle.setText(info.title);
        // The title width leaves 16dp on each side, plus 68dp more when the cancel button is
        // shown.
        if (TextUtils.isEmpty(info.cancelText)) {
            ViewUtils.hide(waitCancelButton);
            waitTitle.setMaxWidth(ScreenUtils.getScreenWidth() - dpToPx(16f) * 2);
        } else {
            ViewUtils.show(waitCancelButton);
            waitCancelButton.setText(info.cancelText);
            waitTitle.setMaxWidth(ScreenUtils.getScreenWidth() - dpToPx(16f) * 2 - dpToPx(68f));
        }

        if (info.matchInfo == null || info.matchInfo.msg == null
                || info.matchInfo.msg.isEmpty()) {
            ViewUtils.hide(waitMatchTitle);
        } else {
            boolean clickable = info.matchInfo.isClickable();
            if (clickable) {
                // `bindView` sets the message, and the span below then draws an arrow drawable
                // over the last character.
                info.matchInfo.msg.message += " A"; // 末位字符替换为小箭头
            }
            // The same listener serves title and subtitle; it reports click type 3 only when the
            // match info is clickable.
            waitMatchTitle.setOnClickListener(autoStriveClickListener);
            info.matchInfo.msg.bindView(waitMatchTitle);
            if (clickable) {
                CharSequence content = waitMatchTitle.getText();
                if (content != null && content.length() > 0) {
                    SpannableString spannedText =
                            content instanceof SpannableString
                                    ? (SpannableString) content : new SpannableString(content);
                    spannedText.setSpan(
                            new DrawableSpan(
                                    DrawableHelper.createDrawable(getContext(),
                                            ListResources.ColorRes.spr_list_dark_blue_arrow_solid_color,
                                            2)),
                            content.length() - 1,
                            content.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    );
                    waitMatchTitle.setText(spannedText);
                }
            }
        }

        if (info.matchInfo == null || info.matchInfo.subMsg == null
                || info.matchInfo.subMsg.isEmpty()) {
            ViewUtils.hide(waitMatchSubtitle);
        } else {
            waitMatchSubtitle.setOnClickListener(autoStriveClickListener);
            info.matchInfo.subMsg.bindView(waitMatchSubtitle);
        }

        // 行程数据
        tripSummaryBar.bindTripInfo(info.tripInfo);
        // 自动帮帮忙和感谢卡
        if (info.autoStriveBanner == null) {
            // A null banner hides its view; `updateHeights` then skips that banner when adding the
            // row height.
            ViewUtils.hide(autoStriveBanner);
        } else {
            ViewUtils.show(autoStriveBanner);
            autoStriveBanner.bindData(info.autoStriveBanner);
        }
        if (info.increaseInfo == null) {
            ViewUtils.hide(thanksView);
        } else {
            ViewUtils.show(thanksView);
            thanksView.bindData(info.tag, info.increaseInfo);
        }

        // 底部条目
        if (CollectionUtils.isEmpty(info.bottomItems)) {
            ViewUtils.hide(bottomItemsLayout);
        } else {
            ViewUtils.show(bottomItemsLayout);
            // Old item views are removed so repeated binds do not stack rows; each new view
            // records itself in the item-layout fields for types 1 and 2.
            bottomItemsLayout.removeAllViews();
            for (int i = 0; i < info.bottomItems.size(); i++) {
                BottomItem bottomItem = info.bottomItems.get(i);
                if (bottomItem == null) {
                    continue;
                }
                BottomItemView itemView =
                        new BottomItemView(getContext(),
                                info.bottomItems.get(i));
                bottomItemsLayout.addView(itemView);
            }
        }
    }

    // 邀请制状态
    private void bindInviteState(OrderInfo info, boolean showAll) {
        if (showAll) {
            setTitleBarMode(false);
        }
        // 邀请制模式
        ViewUtils.show(inviteTitle, inviteBottomSpace, bgView);
        // 超时
        ViewUtils.hide(timeoutText);
        if (showAll) {
            ViewUtils.hide(waitTitle, waitMatchTitle, waitMatchSubtitle,
                    waitCancelButton, tripSummaryBar, autoStriveBanner, thanksView, bottomItemsLayout,
                    autoStriveFlyingIcon, autoStriveFlyingText, thankFlyingIcon, thankFlyingText,
                    shadowView);
        }

        inviteTitle.setText(info.subtitle);
        pendingTitle = info.subtitle;
        if (TextUtils.isEmpty(info.cancelText)) {
            ViewUtils.hide(inviteCancelButton);
            inviteTitle.setMaxWidth(ScreenUtils.getScreenWidth() - dpToPx(16f) * 2);
        } else {
            ViewUtils.show(inviteCancelButton);
            inviteCancelButton.setText(info.cancelText);
            inviteTitle.setMaxWidth(ScreenUtils.getScreenWidth() - dpToPx(16f) * 2 - dpToPx(68f));
        }
        // The rich subtitle is shown only when present and non-empty; `updateHeights` adds its
        // height only when visible.
        if (info.richSubtitle != null && !info.richSubtitle.isEmpty()) {
            ViewUtils.show(inviteSubtitle);
            info.richSubtitle.bindView(inviteSubtitle);
        } else {
            ViewUtils.hide(inviteSubtitle);
        }
    }

    // 行程超时或被取消
    private void bindTimeoutState(OrderInfo info) {
        setTitleBarMode(true);
        String timeoutTitle;

        ViewUtils.show(timeoutText, tripSummaryBar, shadowView);
        ViewUtils.hide(waitTitle, waitMatchTitle, waitMatchSubtitle,
                waitCancelButton, autoStriveBanner, thanksView, bottomItemsLayout,
                autoStriveFlyingIcon, autoStriveFlyingText, thankFlyingIcon, thankFlyingText,
                inviteTitle, inviteSubtitle, inviteCancelButton, inviteBottomSpace, bgView);

        if (info.type == 3) {
            timeoutTitle = ResUtils.getString(ListResources.Strings.bts_psg_list_timeout_title);
        } else {
            timeoutTitle = ResUtils.getString(ListResources.Strings.bts_psg_list_cancel_title);
        }
        timeoutText.setText(timeoutTitle);
        // 行程数据
        tripSummaryBar.bindTripInfo(info.tripInfo);
    }

    /*************************************** 状态相关 ********************************************/
    private void updateHeights(int type) {
        switch (type) {
            case 0:    // 无订单
                collapsedHeight = titleBarHeight + topShadowHeight;
                expandedHeight = collapsedHeight;
                break;
            case 1:    // 等待匹配接送
                // With a bottom row, the collapsed bar leaves room for the row instead of the
                // title bar alone.
                if (isVisibleView(bottomItemsLayout)) {
                    collapsedHeight = bottomItemTopMargin
                            + bottomItemHeight + topShadowHeight;
                } else {
                    collapsedHeight = titleBarHeight + topShadowHeight;
                }
                expandedHeight = contentHeight + tripBarTopMargin + tripBarCollapseHeight
                        + bottomSpace;
                if (isVisibleView(waitMatchTitle)) {
                    waitMatchTitle
                            .measure(MeasureSpec.makeMeasureSpec(waitMatchTitle.getWidth(),
                                    MeasureSpec.EXACTLY), 0);
                    expandedHeight += getTopMargin(waitMatchTitle) + waitMatchTitle
                            .getMeasuredHeight();
                }
                if (isVisibleView(waitMatchSubtitle)) {
                    waitMatchSubtitle
                            .measure(MeasureSpec.makeMeasureSpec(waitMatchSubtitle.getWidth(),
                                    MeasureSpec.EXACTLY), 0);
                    expandedHeight += getTopMargin(waitMatchSubtitle) + waitMatchSubtitle
                            .getMeasuredHeight();
                }
                // Snapshot before the banner row is added; `updateShadow` and `computeRect` both
                // rely on it.
                matchContentHeight = expandedHeight;
                // Only one banner's height is counted, the auto-strive one taking precedence; with
                // neither, only shadow space is added.
                if (isVisibleView(autoStriveBanner)) {
                    autoStriveBanner
                            .measure(MeasureSpec.makeMeasureSpec(autoStriveBanner.getWidth(),
                                    MeasureSpec.EXACTLY), 0);
                    expandedHeight += littleBannerTopMargin + autoStriveBanner.getMeasuredHeight();
                } else if (isVisibleView(thanksView)) {
                    thanksView
                            .measure(MeasureSpec.makeMeasureSpec(thanksView.getWidth(),
                                    MeasureSpec.EXACTLY), 0);
                    expandedHeight += littleBannerTopMargin + thanksView.getMeasuredHeight();
                } else {
                    expandedHeight += topShadowHeight;
                }
                break;
            case 2:    // 邀请制
                collapsedHeight = titleBarHeight;
                expandedHeight = contentHeight + bottomSpace;
                if (isVisibleView(inviteSubtitle)) {
                    inviteSubtitle
                            .measure(MeasureSpec.makeMeasureSpec(inviteSubtitle.getWidth(),
                                    MeasureSpec.EXACTLY), 0);
                    expandedHeight +=
                            getTopMargin(inviteSubtitle) + inviteSubtitle.getMeasuredHeight();
                }
                break;
            case 3:    // 超时
            case 4:    // 取消
                collapsedHeight = contentHeight + tripBarTopMargin + tripBarCollapseHeight
                        + bottomSpace + topShadowHeight;
                expandedHeight = collapsedHeight;
                break;
            default:
                break;
        }
    }

    /**
     * The only place `currentHeight` is written besides construction; every height change reaching
     * listeners goes through here.
     */
    private void setBarHeight(int height, float progress, int type) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        currentHeight = height;
        // 滑动回调
        for (int i = 0; i < stateListeners.size(); i++) {
            StateListener listener = stateListeners.get(i);
            if (listener != null) {
                listener.onSlide(progress, type);
            }
        }
    }

    /**
     * True gives the default style on a transparent background; false gives the transparent style
     * used by invite mode.
     */
    private void setTitleBarMode(boolean pureWhite) {
        if (pureWhite) {
            titleBar.applyDefaultStyle();
            titleBar.setBackgroundColor(getContext().getResources()
                    .getColor(ListResources.ColorRes.transparent));
        } else {
            titleBar.setTransparentStyle();
        }
    }

    private void notifyStateChanged() {
        for (int i = 0; i < stateListeners.size(); i++) {
            StateListener listener = stateListeners.get(i);
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    /**
     * Types are the bottom item type, 3 for the match text and 4 for either cancel button.
     */
    private void notifyItemClicked(int type) {
        for (int i = 0; i < stateListeners.size(); i++) {
            StateListener listener = stateListeners.get(i);
            if (listener != null) {
                listener.onItemClick(type);
            }
        }
    }

    private void notifyExpandChanged(boolean expand) {
        for (int i = 0; i < stateListeners.size(); i++) {
            StateListener listener = stateListeners.get(i);
            if (listener != null) {
                listener.onExpandChanged(expand);
            }
        }
    }

    /*************************************** 工具类相关 ********************************************/
    public static final class OrderInfo {

        public int type;

        public BtsListTripInfo tripInfo;

        public String cancelText;

        public String title;

        public String subtitle;

        public BtsRichInfo richSubtitle;

        public String tag;

        public BtsListAPsgPageModel.BtsMatchInfo matchInfo;

        public BtsListAPsgPageModel.BtsIncreaseInfo increaseInfo;

        public BtsListAPsgAutoStriveInfo.BtsAutoStriveBanner autoStriveBanner;

        public List<BottomItem> bottomItems;

        public OrderInfo withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public OrderInfo withType(int type) {
            this.type = type;
            return this;
        }

        public OrderInfo withTitles(String title, String subtitle, BtsRichInfo richInfo) {
            this.title = title;
            this.subtitle = subtitle;
            this.richSubtitle = richInfo;
            return this;
        }

        public OrderInfo withTripInfo(BtsListTripInfo tripInfo) {
            this.tripInfo = tripInfo;
            return this;
        }

        public OrderInfo withMatchInfo(BtsListAPsgPageModel.BtsMatchInfo matchInfo) {
            this.matchInfo = matchInfo;
            return this;
        }

        public OrderInfo withIncreaseInfo(BtsListAPsgPageModel.BtsIncreaseInfo increaseInfo) {
            this.increaseInfo = increaseInfo;
            return this;
        }

        public OrderInfo withAutoStriveBanner(
                BtsListAPsgAutoStriveInfo.BtsAutoStriveBanner autoStriveBanner) {
            this.autoStriveBanner = autoStriveBanner;
            return this;
        }

        /**
         * Nulls are dropped and a null array gives an empty list, so `bindWaitState` then hides
         * the bottom row.
         */
        public OrderInfo withBottomItems(BottomItem... items) {
            bottomItems = new ArrayList<>();
            if (items != null) {
                for (BottomItem item : items) {
                    if (item != null) {
                        bottomItems.add(item);
                    }
                }
            }
            return this;
        }

        public OrderInfo withCancelText(String text) {
            cancelText = text;
            return this;
        }
    }

    /**
     * One entry in the waiting-mode bottom row: type 1 opens auto-strive, type 2 thanks, and other
     * types are reported through `onItemClick`.
     */
    public static final class BottomItem {
        public int type;

        public BtsRichInfo richInfo;

        public BottomItem(int type, BtsRichInfo richInfo) {
            this.type = type;
            this.richInfo = richInfo;
        }
    }

    /**
     * Returns 0 for a null view or one without margin params, so height sums stay valid.
     */
    private int getTopMargin(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) params).topMargin;
        }
        return 0;
    }

    private void setViewsAlpha(float alpha, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Views without margin params are left unchanged.
     */
    private void setTopMargin(View view, int topMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = topMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * An inner class, so it can write the outer item-layout fields and reach the banners and
     * listeners.
     */
    private final class BottomItemView extends LinearLayout {
        public BottomItemView(Context context, final BottomItem item) {
            super(context);

            // Zero width with weight 1 splits the row evenly among items.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            setLayoutParams(params);

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);

            ImageView icon = null;
            int drawableRes = getIconRes(item.type);
            // Only types 1 and 2 get an icon; for others the icon field stays null and
            // `computeRect` marks the rect unusable.
            if (drawableRes != 0) {
                icon = new ImageView(getContext());
                ViewGroup.LayoutParams iconLayoutParams =
                        new LayoutParams(dpToPx(14f), dpToPx(14f));
                ((LayoutParams) iconLayoutParams).rightMargin = dpToPx(6f);
                icon.setLayoutParams(iconLayoutParams);
                icon.setImageResource(drawableRes);
                addView(icon);
            }

            TextView text = new TextView(getContext());
            text.setLayoutParams(
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setTextColor(getContext().getResources()
                    .getColor(ListResources.ColorRes.bts_palette_second));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            text.setIncludeFontPadding(false);
            item.richInfo.bindView(text);
            addView(text);

            if (item.type == 2) {
                // 感谢
                thankItemLayout = this;
                thankIconView = icon;
                thankTitleView = text;
                setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        thanksView.callOnClick();
                    }
                });
            } else if (item.type == 1) {
                // 自动帮帮忙
                autoStriveItemLayout = this;
                autoStriveIconView = icon;
                autoStriveTitleView = text;
                setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        autoStriveBanner.callOnClick();
                    }
                });
            } else {
                setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        notifyItemClicked(item.type);
                    }
                });
            }
        }

        /**
         * Returns 0, meaning no icon, for types other than 1 and 2.
         */
        private int getIconRes(int type) {
            int res = 0;
            switch (type) {
                case 1:
                    res = ListResources.ListDrawables.bts_list_psg_auto_strive_icon;
                    break;
                case 2:
                    res = ListResources.ListDrawables.bts_list_psg_thank_icon;
                    break;
                default:
                    break;
            }
            return res;
        }
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    private boolean isVisibleView(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    private int dpToPx(float dp) {
        return ViewUtils.dpToPx(getContext(), dp);
    }

    /*************************************** 事件监听相关 ********************************************/
    // 匹配文案点击监听
    private SafeClickListener autoStriveClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (orderInfo == null || orderInfo.matchInfo == null
                    || !orderInfo.matchInfo.isClickable()) {
                return;
            }
            notifyItemClicked(3);
        }
    };

    /**
     * Shared by the waiting and invite cancel buttons; both report type 4.
     */
    private SafeClickListener cancelClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            notifyItemClicked(4);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // 回到页面时重新计算高度并保持原有展开状态
        post(new Runnable() {
            @Override
            public void run() {
                boolean isExpandDetermined = currentHeight >= expandedHeight;
                boolean isPassengerExtraHeight =
                        isVisibleView(tripSummaryBar) && tripBarExtraHeight > 0
                                && currentHeight
                                == expandedHeight + tripBarExtraHeight;
                updateHeights(currentType);
                updateTitlePositions(currentType);
                int targetHeight = isPassengerExtraHeight
                        ? expandedHeight + tripBarExtraHeight
                        : (isExpandDetermined ? expandedHeight : collapsedHeight);
                applyScroll(targetHeight, true);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }
}
