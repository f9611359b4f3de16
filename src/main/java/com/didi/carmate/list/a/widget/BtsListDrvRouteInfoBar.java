/*
 * Runs the driver list's top route bar. setRouteInfo fills the title, buttons and trip rows from a
 * RouteInfo, and after layout it measures the trip view height and the offsets. scrollBy,
 * snapToNearest, setExpanded and the title arrow then move one vertical offset, currentTop.
 * applyTopOffset turns that offset into the trip view height, the guideline margins, the title
 * position and scale, and the cancel button alpha. The offset runs from minTopOffset (scrolled up,
 * zero or negative) through collapsedHeight to collapsedHeight + tripInfoHeight (fully expanded).
 * setTripInfoView must be called before scrollBy and before setRouteInfo with trip data, because
 * those use tripInfoView without a null check.
 */
package com.didi.carmate.list.a.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListADrvPageModel;
import com.didi.carmate.list.a.model.BtsListWeChatNoticeInfo;
import com.didi.carmate.list.common.widget.BtsListTitleBar;
import com.didi.carmate.list.common.widget.BtsListTripInfoView;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsArrowView;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.collection.CollectionUtils;

/**
 * 顶部路线信息栏，支持行程信息的展开/收起，以及随列表滚动的位移和缩放动画
 */

public class BtsListDrvRouteInfoBar extends ConstraintLayout {
    /**
     * 动画结束回调
     */
    public interface OnFinishCallback {
        /**
         * Called when a collapse/expand or setExpanded animation ends, or at once when setExpanded
         * runs without animation.
         */
        void onFinish();
    }

    /**
     * bar 内部 点击事件callback
     */
    public interface RouteEventListener {
        // 自动邀请按钮点击
        void onAutoInviteClick();

        // 取消按钮点击
        void onCancelClick();

        // 进度
        void onProgress(float progress);

        // title 尖角
        void onTitleArrowClick(boolean expand);

        // 修改时间
        void onTimeClick(boolean expand);

        // 修改座位
        void onSeatClick(boolean expand);
    }

    private BtsListTitleBar titleBar;  // 标题行

    private TextView cancelBtn;   // 取消订单/行程

    private TextView titleView; // title 的主信息

    private ImageView titleArrow; // TitleView 右侧的箭头


    private TextView autoInviteBtn; // 自动邀请按钮

    private View extraInfoBg;   // 行程额外信息背景
    private View extraInfoDivider;

    private TextView timeView;  // 修改时间
    private BtsArrowView timeArrow;

    private TextView seatView;  // 修改座位
    private BtsArrowView seatArrow;

    /**
     * Its top margin holds the non-negative part of currentTop. Set it only through
     * setTopMargin4TopPosiGuideLine.
     */
    private View topPosiGuideLine;  // 上方参考线，正偏移

    /**
     * Its bottom margin holds the size of the negative part of currentTop, so offsets below zero
     * can still be laid out.
     */
    private View topNegativeGuideLine; // 上方参考线，负偏移

    /**
     * Its top, together with topPosiGuideLine's top and titleBarHeight, sets how far the bar may
     * scroll up in computeLayoutOffsets.
     */
    private View bottomGuideLine;   // 下方参考线


    private BtsListTripInfoView tripInfoView;

    private BtsListDrvNotificationGuideView notificationBar; // 微信通知引导栏

    private BtsListDrvNotificationGuideView.GuideCallback mNotificationTraceCb;

    private RouteEventListener eventListener;

    /**
     * 展开态（默认为收起）
     */
    private boolean expanded = false;

    /**
     * Kept so the click handlers can read the scheme and the toasts of the last setRouteInfo call.
     */
    private RouteInfo routeInfo; // 路线行程等信息缓存


    private int titleBarHeight; // 外层titleBar的高度

    private int collapsedHeight; // 收起态的高度

    /**
     * Stays 0 until computeLayoutOffsets runs after a layout.
     */
    private int minTopOffset; // 最上方滑动偏移量,可能为负数

    /**
     * Written only in setTopMargin4TopPosiGuideLine. When set through applyTopOffset it stays
     * between minTopOffset and collapsedHeight + tripInfoHeight.
     */
    private int currentTop;  // 当前的上侧偏移（Y方向），可能为负值

    /**
     * Measured from the trip view's wrap-content height on each setRouteInfo with trip data; 0
     * until then.
     */
    private int tripInfoHeight;  // info view展开的高度

    private int titleOffsetX; // title 居中时距离屏幕左侧的距离

    private int titleOffsetY; // title 在titleBar内垂直居中时距离顶部的距离

    private int titleTargetMargin; // title 常规状态下的上边距

    private int collapsedLeftMargin;  // title 常规状态下的左边距

    /**
     * Shared by snapToNearest and setExpanded, so a new offset animation cancels a running one.
     * toggleExpanded uses its own AnimatorSet instead.
     */
    private ValueAnimator animator; // 偏移动画

    /**
     * Lets applyTopOffset show the button again after hiding it while the title shrinks, but only
     * if the last setRouteInfo gave it text.
     */
    private boolean hasAutoInviteBtn = false;

    public BtsListDrvRouteInfoBar(Context context) {
        this(context, null);
    }

    public BtsListDrvRouteInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, wires the click listeners and sets the fixed sizes.
     * currentTop starts at collapsedHeight, the collapsed resting offset.
     */
    public BtsListDrvRouteInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 样式，默认布局
        LayoutInflater.from(getContext()).inflate(R.layout.bts_list_drv_route_info_bar, this);
        titleBar = findViewById(R.id.bts_list_title_bar);
        // TitleBar本身没有背景，故这里外部设定
        titleBar.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));

        cancelBtn = findViewById(R.id.bts_list_route_bar_cancel_btn);
        cancelBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (eventListener != null) {
                    eventListener.onCancelClick();
                }
            }
        });
        titleView = findViewById(R.id.bts_list_route_bar_title);
        titleArrow = findViewById(R.id.bts_list_route_bar_title_arrow);
        titleArrow.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // toggleExpanded flips expanded first, so the listener receives the new state.
                toggleExpanded(null);

                if (eventListener != null) {
                    eventListener.onTitleArrowClick(expanded);
                }
            }
        });

        autoInviteBtn = findViewById(R.id.bts_list_route_bar_auto_invite_btn);
        autoInviteBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Opens the scheme through the dispatcher only when one is set. The listener is
                // told of the click either way.
                if (null != routeInfo && null != routeInfo.autoInviteBtnInfo
                    && !TextUtils.isEmpty(routeInfo.autoInviteBtnInfo.scheme)) {
                    Dispatcher.getInstance().dispatch(getContext(), routeInfo.autoInviteBtnInfo.scheme);
                }
                if (eventListener != null) {
                    eventListener.onAutoInviteClick();
                }
            }
        });


        extraInfoBg = findViewById(R.id.bts_list_route_bar_extra_info_bg);
        extraInfoDivider = findViewById(R.id.bts_list_route_bar_extra_info_divider);

        timeView = findViewById(R.id.bts_list_route_bar_time);
        timeArrow = findViewById(R.id.bts_list_route_bar_time_arrow);
        seatView = findViewById(R.id.bts_list_route_bar_num);
        seatArrow = findViewById(R.id.bts_list_route_bar_num_arrow);
        timeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A non-empty modifyTimeToast blocks the edit: the toast is shown and the listener
                // is not called.
                if (null != routeInfo && null != routeInfo.tripInfo) {
                    String toast = routeInfo.tripInfo.modifyTimeToast;
                    if (!TextUtils.isEmpty(toast)) {
                        ToastUtils.showToast(context, toast);
                        return;
                    }
                }
                if (eventListener != null) {
                    // Passes whether the trip view is showing, not the value of the expanded
                    // field.
                    eventListener.onTimeClick(tripInfoView != null && tripInfoView.getVisibility() == VISIBLE);
                }
            }
        });
        seatView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Same gate as the time row, using modifySeatToast.
                if (null != routeInfo && null != routeInfo.tripInfo) {
                    String toast = routeInfo.tripInfo.modifySeatToast;
                    if (!TextUtils.isEmpty(toast)) {
                        ToastUtils.showToast(context, toast);
                        return;
                    }
                }

                if (eventListener != null) {
                    eventListener.onSeatClick(tripInfoView != null && tripInfoView.getVisibility() == VISIBLE);
                }
            }
        });

        notificationBar = findViewById(R.id.bts_list_route_bar_notification_bar);
        // A change in the notice bar's visibility triggers a recompute of the offsets, which
        // depend on guideline positions.
        notificationBar.setVisibleChangeListener(visibility -> onNotificationVisibleChanged(visibility));

        topNegativeGuideLine = findViewById(R.id.bts_list_route_bar_top_negative_guide_line);
        topPosiGuideLine = findViewById(R.id.bts_list_route_bar_top_positive_guide_line);
        bottomGuideLine = findViewById(R.id.bts_list_route_bar_bottom_guide_line);

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bts_list_title_bar_height);
        collapsedHeight = ViewUtils.dp2px(getContext(), 84f);
        minTopOffset = 0;
        // With collapsedHeight 84dp and titleTargetMargin 48dp, applyTopOffset starts moving the
        // title once the offset drops below 84dp.
        currentTop = collapsedHeight;
        titleTargetMargin = ViewUtils.dp2px(getContext(), 48f);
        collapsedLeftMargin = ViewUtils.dp2px(getContext(), 16f);
    }

    private void onNotificationVisibleChanged(int visibility) {
        // Posts relayout as a later main-thread message instead of running it inside the
        // visibility callback.
        post(() -> relayout());
    }

    /**
     * 重新计算偏移量并按当前偏移重新布局
     */
    private void relayout() {
        // Recompute first, because applyTopOffset clamps to minTopOffset and places the title from
        // titleOffsetX/Y. It is forced because currentTop itself has not changed.
        computeLayoutOffsets();
        // currentTop代表 （topPosiGuideLine）当前的top 位置偏移
        // 设置参考线、info view的 位置偏移
        applyTopOffset(currentTop, true);
    }

    /**
     * 外层设置行程信息view
     */
    public void setTripInfoView(BtsListTripInfoView view) {
        // Must be set before setRouteInfo is called with trip data, and before scrollBy.
        tripInfoView = view;
        if (null != tripInfoView) {
            tripInfoView.setBottomSpace(8);
            // 隐藏阴影
            tripInfoView.setShowBottomShadow(false);
            // 先从收起态高度的位置开始偏移
            setTopMargin(tripInfoView, collapsedHeight);
        }
    }

    /**
     * 设置交互回调
     */
    public void setEventListener(RouteEventListener listener) {
        eventListener = listener;
    }

    /**
     * set notification bar 的trace回调
     */
    public void setOnNotificationBarTraceCb(BtsListDrvNotificationGuideView.GuideCallback cb) {
        mNotificationTraceCb = cb;
    }

    /**
     * 展开态时收起行程信息
     *
     * @param onFinish 动画结束回调
     */
    public void collapse(OnFinishCallback onFinish) {
        // Does nothing when already collapsed, so onFinish is not called in that case.
        if (expanded) {
            toggleExpanded(onFinish);
        }
    }

    /**
     * 设置路线信息
     * {@link RouteInfo 路线信息}
     *
     * @param info Info显示的 RouteInfo
     * @param animate 是否展开行程信息
     */
    public void setRouteInfo(final RouteInfo info, final boolean animate) {
        // info must be non-null, since its fields are read directly.
        routeInfo = info;
        titleView.setText(info.subtitle);

        // The builder writes default colors, background and padding into info's button text in
        // place.
        BtsRichInfo autoInviteBtnRichInfo = buildAutoInviteInfo(info.autoInviteBtnInfo);
        if (autoInviteBtnRichInfo != null && !autoInviteBtnRichInfo.isEmpty()) {
            //后台添加了数据时再显示
            autoInviteBtnRichInfo.bindView(autoInviteBtn);
            ViewUtils.show(autoInviteBtn);
            hasAutoInviteBtn = true;
        } else {
            ViewUtils.hide(autoInviteBtn);
            hasAutoInviteBtn = false;
        }


        // An empty or null cancel text hides the cancel button.
        if (TextUtils.isEmpty(info.cancelText)) {
            ViewUtils.hide(cancelBtn);
        } else {
            ViewUtils.show(cancelBtn);
            cancelBtn.setText(info.cancelText);
        }



        if (info.tripInfo == null) {
            // 无行程数据时隐藏行程信息及修改行
            ViewUtils.hide(titleArrow, tripInfoView,
                extraInfoBg, extraInfoDivider, timeView, timeArrow, seatView, seatArrow);
        } else {
            // Only the start and end names are copied into a new trip model for the trip view.
            BtsListTripInfo tripInfo = new BtsListTripInfo();
            tripInfo.fromName = info.tripInfo.fromName;
            tripInfo.toName = info.tripInfo.toName;
            tripInfoView.bindTripInfo(tripInfo);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the trip view can be measured at its
            // natural height below.
            setTripInfoViewHeight(-2);

            // Rich time text wins. The plain setUpTime is the fallback.
            if (info.tripInfo.setupTimeRich != null && !info.tripInfo.setupTimeRich.isEmpty()) {
                info.tripInfo.setupTimeRich.bindView(timeView);
            } else {
                timeView.setText(info.tripInfo.setUpTime);
            }
            ViewUtils.show(extraInfoBg, timeView, timeArrow);

            if (CollectionUtils.isEmpty(info.tripInfo.travelTags)) {
                ViewUtils.hide(extraInfoDivider, seatView, seatArrow);
            } else {
                // Joins the tags with "·" and then drops the trailing separator. For example
                // ["a","b"] becomes "a·b·" and then "a·b". The list is known to be non-empty here.
                StringBuilder travelTagsSb = new StringBuilder();
                for (String tag : info.tripInfo.travelTags) {
                    travelTagsSb.append(tag);
                    travelTagsSb.append("·");
                }
                travelTagsSb.deleteCharAt(travelTagsSb.length() - 1);
                seatView.setText(travelTagsSb.toString());
                ViewUtils.show(extraInfoDivider, seatView, seatArrow);
            }

            // 监听view layout变化
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    computeLayoutOffsets();
                    applyTopOffset(currentTop, true);
                    snapToNearest();
                }
            });

            // INVISIBLE views still take part in layout, unlike GONE ones, so the trip view gets a
            // real height for the listener below without being drawn.
            if (tripInfoView.getVisibility() != VISIBLE) {
                tripInfoView.setVisibility(View.INVISIBLE);
            }

            // Reads the trip view height once the view is laid out. With animate true it moves the
            // offset straight to the expanded position, with no animator, and marks the bar
            // expanded. Otherwise it hides the view unless it was already visible.
            tripInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 先拿到tripInfoHeight，用于计算偏移量
                    tripInfoHeight = tripInfoView.getHeight();
                    tripInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (animate) {
                        applyTopOffset(collapsedHeight + tripInfoHeight, true);
                        expanded = true;
                    } else {
                        if (tripInfoView.getVisibility() != VISIBLE) {
                            ViewUtils.hide(tripInfoView);
                        }
                    }
                }
            });
        }

        // A null weChatNotice hides the notice bar. info.title is used only here.
        if (info.weChatNotice != null) {
            ViewUtils.show(notificationBar);
            notificationBar.show(info.weChatNotice, info.title, mNotificationTraceCb);
        } else {
            ViewUtils.hide(notificationBar);
        }
    }

    /**
     * 进行偏移量计算
     */
    private void computeLayoutOffsets() {
        // titleOffsetX centers the title across the screen width; for example a 1080px screen and
        // a 300px title give 390px. titleOffsetY centers the title vertically in the title bar.
        if (titleView != null) {
            // 标题在屏幕内水平居中、在titleBar内垂直居中时的位置
            titleOffsetX = (ScreenUtils.getScreenWidth() - titleView.getWidth()) / 2;
            titleOffsetY = (titleBarHeight - titleView.getHeight()) / 2;
        }

        // For example, a positive guideline top of 252, a bottom guideline top of 600 and a
        // titleBarHeight of 132 give 252 - 600 + 132 = -216. The result is capped at 0, so a short
        // bar cannot scroll up at all.
        minTopOffset = topPosiGuideLine.getTop() - bottomGuideLine.getTop() + titleBarHeight;
        // 不大于0
        minTopOffset = Math.min(minTopOffset,0);
    }

    /**
     * 外部列表滚动时调用，进行位置偏移和形变
     *
     * @param y 滚动距离
     * @return 实际偏移量
     */
    public int scrollBy(int y) {
        // Adds y to currentTop. When the trip view is not showing, a positive y stops at
        // collapsedHeight, so scrolling alone never opens the trip info. Returns the change
        // actually applied after applyTopOffset clamps it. For example, currentTop 80,
        // collapsedHeight 84 and y 10 with the trip info hidden give 4.
        if (0 == y) {
            return 0;
        }
        int top = currentTop + y;
        if (y > 0) {
            if (tripInfoView.getVisibility() != VISIBLE) {
                top = Math.min(currentTop + y, collapsedHeight);
            }
        }
        return applyTopOffset(top, false);
    }

    /**
     * 动画吸附到最近的停靠位置
     */
    public void snapToNearest() {
        // There are three resting offsets: fully expanded, collapsed and minTopOffset. A bar
        // already at one of them does not move.
        int top = currentTop;
        if (top == collapsedHeight + tripInfoHeight) {
            return;
        }
        if (top == collapsedHeight) {
            return;
        }
        if (top == minTopOffset) {
            return;
        }
        // Above collapsedHeight the bar snaps back to collapsed. Below it, the midpoint decides.
        // With collapsedHeight 84 and minTopOffset -60 the midpoint is 12, so a top of 20 goes to
        // 84 and a top of 0 goes to -60.
        int end = minTopOffset;
        if (top > collapsedHeight + tripInfoHeight) {
            end = collapsedHeight + tripInfoHeight;
        } else if (top > collapsedHeight) {
            end = collapsedHeight;
        } else if (top > (collapsedHeight + minTopOffset) / 2) {
            end = collapsedHeight;
        }

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(currentTop, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                applyTopOffset(((Integer) valueAnimator.getAnimatedValue()).intValue(), false);
            }
        });
        animator.start();
    }

    /**
     * The parameter hides the field of the same name. true goes to the full expanded offset only
     * if the field already says expanded, otherwise to collapsedHeight. false goes to
     * minTopOffset, the fully scrolled-up offset. Without animation the offset is applied at once
     * and the callback runs synchronously.
     */
    public void setExpanded(boolean expanded, boolean animated, final OnFinishCallback callback) {
        int top = minTopOffset;
        if (expanded) {
            if (this.expanded) {
                top = collapsedHeight + tripInfoHeight;
            } else {
                top = collapsedHeight;
            }
        }

        if (!animated) {
            applyTopOffset(top, false);
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(currentTop, top);
        // The decelerate interpolator is used only when moving toward a shown state.
        if (expanded) {
            animator.setInterpolator(new DecelerateInterpolator());
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                applyTopOffset(((Integer) valueAnimator.getAnimatedValue()).intValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        animator.start();
    }


    /**
     * 行程信息展开/收起 的动画
     *
     * @param callback 动画结束回调
     */
    private void toggleExpanded(final OnFinishCallback callback) {
        // The view must be VISIBLE before the height animation starts so it can be seen growing.
        // On collapse it turns GONE only when the animation ends, in createHeightAnimator.
        expanded = !expanded;
        final int visibility = expanded ? VISIBLE : GONE;
        if (expanded) {
            tripInfoView.setVisibility(VISIBLE);
        }
        ValueAnimator expandAnimator = createHeightAnimator(visibility);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(expandAnimator);
        // The set's 300ms duration applies to its child animator as well.
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 按上侧偏移更新各view 属性：
     *      设置tripView的高度
     *      箭头的旋转
     *      设置Title的位置偏移量和缩放
     *      设置取消按钮透明度
     * @param y 目标偏移
     * @return 返回 上方参考线的 y 值实际变化量
     */
    private int applyTopOffset(int y, boolean force) {
        // force reapplies an unchanged offset, which is needed after the offsets are recomputed.
        int oldTop = currentTop;
        if (y == oldTop && !force) {
            return 0;
        }
        // For example, collapsedHeight 84, tripInfoHeight 100 and y 150 give a trip view 66 high
        // and an arrow turned about (1 - 0.66) * 180 ≈ 61°. In this branch the title stays at its
        // normal margins and full size.
        if (y > collapsedHeight) {
            // 超过收起态高度，展开Info，高度不超过 collapsedHeight + tripInfoHeight
            y = Math.min(y, collapsedHeight + tripInfoHeight);
            setTripInfoViewHeight(y - collapsedHeight);

            // update topPosi Guide Line Y
            setTopMargin4TopPosiGuideLine(y);
            ViewUtils.show(tripInfoView, titleArrow);
            // 显示出来auto-Invite view
            if (hasAutoInviteBtn) {
                ViewUtils.show(autoInviteBtn);
            } else {
                ViewUtils.hide(autoInviteBtn);
            }

            if (null != cancelBtn) {
                cancelBtn.setAlpha(1);
                cancelBtn.setClickable(true);
            }
            setTopMargin(titleView, titleTargetMargin);
            setLeftMargin(titleView, collapsedLeftMargin);
            titleView.setScaleX(1f);
            titleView.setScaleY(1f);
        } else {
            ViewUtils.hide(tripInfoView);
            // 尖角旋转
            titleArrow.setRotation(180f);
            // Any offset at or below collapsedHeight counts as collapsed, so a later title-arrow
            // tap expands again.
            expanded = false;
            // 偏移量限制在 minTopOffset 和 collapsedHeight 之间
            y = Math.min(Math.max(y, minTopOffset), collapsedHeight);

            setTopMargin4TopPosiGuideLine(y);

            // title 的上边距随偏移量变化，最小为 titleOffsetY
            int topMargin = Math.max(y - (collapsedHeight - titleTargetMargin), titleOffsetY);

            // 常规位置为1，titleBar内居中位置为0
            float scale = 1.0f;
            // At the resting margin the scale is set to exactly 1 without dividing.
            if (topMargin == titleTargetMargin) {
                scale = 1.0f;
            } else {
                scale = (topMargin - titleOffsetY) * 1.0f / (titleTargetMargin - titleOffsetY);
            }

            setTopMargin(titleView, topMargin);
            // Scale 1 puts the title at the 16dp left margin and scale 0 centers it on the screen.
            // 0.5 puts it halfway between the two.
            setLeftMargin(titleView, (int) (titleOffsetX - (titleOffsetX - collapsedLeftMargin) * scale));
            // 文字缩放范围 0.9~1
            float textScale = (18f + scale * 2) / 20f;
            titleView.setScaleX(textScale);
            titleView.setScaleY(textScale);

            // scale<1 时隐藏箭头和自动邀请按钮
            if (scale < 1) {
                ViewUtils.hide(new View[]{titleArrow, autoInviteBtn});
            } else {
                ViewUtils.show(titleArrow);
                if (hasAutoInviteBtn) {
                    ViewUtils.show(autoInviteBtn);
                } else {
                    ViewUtils.hide(autoInviteBtn);
                }
            }
            // Fades in over the last tenth of the scale. For example, scale 0.95 gives alpha 0.5.
            // The button is clickable only at full opacity.
            if (cancelBtn != null) {
                float alpha = 0.0f;
                if (scale < 0.9f) {
                    alpha = 0.0f;
                } else if (scale >= 1.0f) {
                    alpha = 1.0f;
                } else {
                    alpha = (scale - 0.9f) / 0.1f;
                }
                cancelBtn.setAlpha(alpha);
                cancelBtn.setClickable(alpha >= 1.0f);
            }
        }
        // The clamped offset minus the previous one, which is the value scrollBy returns.
        return y - oldTop;
    }

    /**
     * 行程信息高度变化的动画
     *
     * @param visibility 动画结束后 tripInfoView 的可见性
     * @return 动画
     */
    private ValueAnimator createHeightAnimator(final int visibility) {
        // Animates between 1 and tripInfoHeight in the direction of the already flipped expanded
        // flag. It moves the positive guideline with the height, so currentTop follows. Unlike
        // applyTopOffset it leaves the title untouched. At the end the arrow is set to 0° when
        // open or 180° when closed.
        ValueAnimator animator = ValueAnimator.ofInt(
                expanded ? 1 : tripInfoHeight,
                expanded ? tripInfoHeight : 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 设置info的高度
                setTripInfoViewHeight(((Integer) valueAnimator.getAnimatedValue()));
                setTopMargin4TopPosiGuideLine(((Integer) valueAnimator.getAnimatedValue()).intValue() + collapsedHeight);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tripInfoView.setVisibility(visibility);
                titleArrow.setRotation(visibility == VISIBLE ? 0f : 180f);
            }
        });
        return animator;
    }

    /**
     * 设置 tripInfoView 高度
     */
    private void setTripInfoViewHeight(final int height) {
        if (tripInfoView == null) {
            return;
        }

        ViewGroup.LayoutParams param = tripInfoView.getLayoutParams();
        if (param != null) {
            param.height = height;
            // need setLayoutParams
            tripInfoView.setLayoutParams(param);
            // The arrow rotation follows the height: full height gives 0° and half height gives
            // 90°. It is skipped for 0 or wrap-content (-2).
            if (height > 0) {
                // 按高度旋转箭头
                titleArrow.setRotation((1.0f - height * 1.0f / tripInfoHeight) * 180f);
            }
        }
    }

    /**
     * 设置view的上边距
     */
    private void setTopMargin(final View view, final int top) {
        if (view == null) {
            return;
        }
        // The positive guideline is refused here because its margin must change together with the
        // negative guideline and currentTop.
        if (view == topPosiGuideLine) {
            Logger.get().error("please use #setTopMargin4ExtraInfoBg to set the margin for mTopPosiGuideLine");
            return;
        }

        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (param instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) param).topMargin = top;
            view.setLayoutParams(param);
        }
    }

    /**
     * 设置正负参考线的偏移，并回调进度
     */
    private void setTopMargin4TopPosiGuideLine(final int top) {
        if (topPosiGuideLine == null) {
            return;
        }
        // Splits the offset: 50 gives a top margin of 50 and a bottom margin of 0, while -30 gives
        // a top margin of 0 and a bottom margin of 30.
        int posTop = Math.max(top, 0);
        int negTop = Math.min(top,0);

        ViewGroup.LayoutParams posLp = topPosiGuideLine.getLayoutParams();
        if (posLp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) posLp).topMargin = posTop;
            topPosiGuideLine.setLayoutParams(posLp);
        }

        ViewGroup.LayoutParams negLp = topNegativeGuideLine.getLayoutParams();
        if (negLp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) negLp).bottomMargin = negTop*-1;
            topNegativeGuideLine.setLayoutParams(negLp);
        }
        // currentTop is changed only here.
        currentTop = top;

        if (eventListener != null) {
            // 0 at minTopOffset and 1 at collapsedHeight; expanded offsets go above 1. For
            // example, minTopOffset -216 and collapsedHeight 252 give a progress of 234 / 468 =
            // 0.5 at a top of 18.
            float progress = (top - minTopOffset) * 1.0f / (collapsedHeight - minTopOffset);
            eventListener.onProgress(progress);
        }
    }

    /**
     * 设置view的左边距
     */
    private void setLeftMargin(View view, int leftMargin) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (param instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) param).leftMargin = leftMargin;
            view.setLayoutParams(param);
        }
    }

    /**
     * 生成自动邀请按钮的富文本，补全默认颜色、背景和内边距
     *
     * @param info 自动邀请按钮信息
     * @return 按钮文字为空时返回null
     */
    private BtsRichInfo buildAutoInviteInfo(final BtsListADrvPageModel.BtsAutoInviteTopBtnInfo info) {
        // Edits info.btnText in place and returns it. Returns null when there is no info or when
        // its text is null or empty. The text color is filled in only if it is empty, and it
        // depends on isOpen.
        if (info != null && info.btnText != null && !info.btnText.isEmpty()) {
            if (TextUtils.isEmpty(info.btnText.msgColor)) {
                if (info.isOpen()) {
                    info.btnText.msgColor = ColorUtils.getColorString(getContext(), R.color.bts_palette_text_minor);
                } else {
                    info.btnText.msgColor = ColorUtils.getColorString(getContext(), R.color.bts_palette_text_light);
                }
            }
            // 设置边框
            if (info.isOpen()) {
                String color = ColorUtils.getColorString(getContext(), R.color.bts_background_dark_color);
                info.btnText.setDefaultBgIfEmpty(color, color, "4", "0", null, null, 0.0);
            } else {
                info.btnText.setDefaultBgIfEmpty(null, "#00000000", "4", "0", "#0A0ABD8D", "#1A0ABD8D", 0.0);
            }
            // Padding is set on every call.
            info.btnText.setPadding(new BtsRichInfo.BtsRichInfoPadding(6f, 5f, 6f, 5f));
            return info.btnText;
        }
        return null;
    }

    /**
     * 路线数据model
     */
    public static final class RouteInfo {
        /**
         * 标题
         */
        public String title;

        /**
         * 副标题
         */
        public String subtitle;

        /**
         * Null hides the trip view, the title arrow and the time/seat row in setRouteInfo.
         */
        public BtsListTripInfo tripInfo;

        /**
         * 自动邀请
         */
        public BtsListADrvPageModel.BtsAutoInviteTopBtnInfo autoInviteBtnInfo;

        /**
         * 取消订单/行程
         */
        public String cancelText;

        /**
         * Null hides the notice bar.
         */
        public BtsListWeChatNoticeInfo weChatNotice;

        /**
         * Each with* setter returns this, so a RouteInfo can be built in one chained expression.
         */
        public RouteInfo withTitle(String title) {
            this.title = title;
            return this;
        }

        public RouteInfo withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RouteInfo withTripInfo(BtsListTripInfo info) {
            this.tripInfo = info;
            return this;
        }

        public RouteInfo withAutoInviteBtn(BtsListADrvPageModel.BtsAutoInviteTopBtnInfo info) {
            this.autoInviteBtnInfo = info;
            return this;
        }

        public RouteInfo withCancelText(String s) {
            this.cancelText = s;
            return this;
        }

        public RouteInfo withWeChatNotice(BtsListWeChatNoticeInfo weChatNotice) {
            this.weChatNotice = weChatNotice;
            return this;
        }
    }

}
