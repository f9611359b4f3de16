/*
 * Overlay view that shows one of three inflated states: a loading indicator, an error view that
 * forwards taps to a retry listener, or an empty placeholder with text, image and an optional
 * action button. Each show method first makes the overlay itself visible, then hides the other
 * states; showContent and hide collapse the whole overlay with GONE. The error view gets a click
 * listener only in the error state, and the loading and empty states clear it. All
 * nested-scrolling calls go to a NestedScrollingChildHelper, and onTouchEvent turns vertical drags
 * into nested pre-scroll and scroll dispatches so an enclosing nested-scrolling parent can react
 * while this view is touched.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

/**
 * 全局载入错误页面
 */
public class McNetStateView extends FrameLayout implements NestedScrollingChild2 {

    /**
     * Values for showLoadingState: 0 shows loadingView without loadingIcon, 1 shows both, and any
     * other value hides the error and empty views but changes no loading view.
     */
    public static final int STATE_LOADING = 0;// 加载中状态
    public static final int STATE_LOADING_ICON = 1;// 加载中状态

    /**
     * Values for showEmptyType; each picks a text and an image, and any other value keeps the text
     * and image already shown.
     */
    public static final int EMPTY_TYPE_DEFAULT = 0; // 空的状态类型，默认，通用
    public static final int EMPTY_TYPE_COMMENT = 1; // 空的状态类型，评论
    public static final int EMPTY_TYPE_FOLLOW = 2; // 空的状态类型，关注信息
    public static final int EMPTY_TYPE_PROFILE = 3; // 空的状态类型，个人履历

    /**
     * Values for adjustGravity: 0 places the state views at the top, centred horizontally, and any
     * other value centres them.
     */
    public static final int GRAVITY_TYPE_TOP = 0; // 顶部
    public static final int GRAVITY_TYPE_CENTER = 1; //居中

    /**
     * 网络状态视图
     */
    private View netStateLayout;

    /**
     * 加载中视图
     */
    private View    loadingView;
    private TextView loadingText;
    private ImageView loadingIcon;

    /**
     * 网络错误视图
     */
    private View     errView;
    private TextView errText;
    private TextView errRetryButton;

    /**
     * 空视图
     */
    private View     emptyView;
    private TextView emptyText;
    private ImageView emptyIcon;
    private TextView  emptyActionButton;

    /**
     * Read at tap time, not when the error listener is built, so setRetryListener may be called
     * before or after showError.
     */
    private View.OnClickListener retryListener;
    private NestedScrollingChildHelper nestedScrollingHelper;
    /**
     * Scratch arrays handed to the nested-scroll dispatches in onTouchEvent; only index 1, the
     * vertical value, is read back.
     */
    private final int[] consumedNestedOffset = new int[2];
    private final int[] offsetInWindow = new int[2];
    /**
     * Last touch y in this view's coordinates, shifted by what a parent consumed so the next
     * move's delta does not count it twice.
     */
    private int lastTouchY;
    /**
     * Running vertical offset from nested scrolling during one gesture, reset on each down and
     * added to every event's location.
     */
    private int nestedOffsetY;

    public McNetStateView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McNetStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so initViews runs once and the child views exist before any
     * show method is called.
     */
    public McNetStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Must exist before setNestedScrollingEnabled at the end of this method, which delegates
        // to it.
        nestedScrollingHelper = new NestedScrollingChildHelper(this);

        // Inflating with this view as root attaches the layout as a child, so the lookups below
        // find the state views inside it.
        View layout = inflate(getContext(), R.layout.mc_net_state_view, this);
        netStateLayout = layout.findViewById(R.id.mc_net_state_layout);

        loadingView = layout.findViewById(R.id.mc_loading_view);
        loadingText = layout.findViewById(R.id.mc_tv_loading_view);
        loadingIcon = layout.findViewById(R.id.mc_info_loading_view);

        errView = layout.findViewById(R.id.mc_err_view);
        errText = layout.findViewById(R.id.mc_err_text);
        errRetryButton = layout.findViewById(R.id.mc_err_retry);

        emptyView = layout.findViewById(R.id.mc_empty_view);
        emptyText = layout.findViewById(R.id.mc_empty_text);
        emptyIcon = layout.findViewById(R.id.mc_empty_icon);
        emptyActionButton = layout.findViewById(R.id.mc_empty_action_btn);

        setNestedScrollingEnabled(true);
    }

    public void setViewBackgroundColor(int colorValue) {
        if (netStateLayout != null) {
            netStateLayout.setBackgroundColor(colorValue);
        }
    }

    public void setViewGravity(int gravityType) {
        adjustGravity(gravityType, 0);
    }

    /**
     * The casts assume each state view's parent lays it out with FrameLayout.LayoutParams; the
     * same gravity and top padding go to all three state views.
     */
    public void adjustGravity(int gravityType, int topPadding) {
        int adjust;
        if (gravityType == GRAVITY_TYPE_TOP) {
            adjust = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            adjust = Gravity.CENTER;
        }

        FrameLayout.LayoutParams loadLayoutParams = (LayoutParams) loadingView.getLayoutParams();
        loadLayoutParams.gravity = adjust;
        // setPadding replaces all four sides, so left, right and bottom become 0; setViewGravity
        // also passes 0 for the top.
        loadingView.setPadding(0, topPadding, 0, 0);
        loadingView.setLayoutParams(loadLayoutParams);

        FrameLayout.LayoutParams errorLayoutParams = (FrameLayout.LayoutParams) errView.getLayoutParams();
        errorLayoutParams.gravity = adjust;
        errView.setPadding(0, topPadding, 0, 0);
        errView.setLayoutParams(errorLayoutParams);

        FrameLayout.LayoutParams emptyLayoutParams = (LayoutParams) emptyView.getLayoutParams();
        emptyLayoutParams.gravity = adjust;
        emptyView.setPadding(0, topPadding, 0, 0);
        emptyView.setLayoutParams(emptyLayoutParams);

        postInvalidate();
    }

    public final void showLoading() {
        showLoadingState(STATE_LOADING);
    }

    public final void showLoadingState(int loadingState) {
        // hide or showContent may have set the overlay to GONE, so each show method makes it
        // visible again first.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        errView.setVisibility(View.GONE);
        // Removes the retry target so taps during loading do nothing.
        errView.setOnClickListener(null);
        emptyView.setVisibility(View.GONE);

        switch (loadingState) {
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
                break;

            case STATE_LOADING_ICON:
                loadingIcon.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    public final void showEmpty() {
        showEmptyType(EMPTY_TYPE_DEFAULT);
    }

    /**
     * 展示空视图不同类型
     */
    public void showEmptyType(int emptyType) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        // Unlike showLoadingState, this also hides loadingIcon, and the action button is always
        // hidden; call showEmptyAction afterwards to reveal it.
        emptyView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.GONE);
        errView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);

        // 隐藏按钮
        emptyActionButton.setVisibility(View.GONE);

        // 切换文案和图片
        switch (emptyType) {
            case EMPTY_TYPE_DEFAULT:
                emptyText.setText(R.string.mc_empty_tip);
                emptyIcon.setImageResource(R.drawable.mc_empty_icon);
                break;

            case EMPTY_TYPE_COMMENT:
                emptyText.setText(R.string.mc_empty_comment_tip);
                emptyIcon.setImageResource(R.drawable.mc_reputation_comment_empty_img);
                break;

            case EMPTY_TYPE_FOLLOW:
                emptyText.setText(R.string.mc_feed_follow_empty);
                emptyIcon.setImageResource(R.drawable.mc_empty_icon);
                break;

            case EMPTY_TYPE_PROFILE:
                emptyText.setText(R.string.mc_profile_empty);
                emptyIcon.setImageResource(R.drawable.mc_profile_empty);
                break;

            default:
                break;
        }

    }

    /**
     * 展示空文案
     */
    public void showEmptyText(String text) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        emptyView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.GONE);
        errView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);

        // 隐藏按钮
        emptyActionButton.setVisibility(View.GONE);

        // Null or empty text falls back to the default empty tip, and the icon is always the
        // default one.
        if (!TextUtils.isEmpty(text)){
            emptyText.setText(text);
        } else {
            emptyText.setText(R.string.mc_empty_tip);
        }

        emptyIcon.setImageResource(R.drawable.mc_empty_icon);
    }

    public void showError() {
        showErrorMessage(null);
    }

    public void showError(CharSequence errmsg) {
        showErrorMessage(errmsg);
    }

    /**
     * 内容已就绪，收起状态视图。
     */
    public void showContent() {
        hide();
    }

    /**
     * Both showError overloads end up here.
     */
    public void showErrorMessage(CharSequence errmsg) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errView.setVisibility(View.VISIBLE);
        // A new listener is attached on each call; it forwards to retryListener only if one is set
        // when the tap happens.
        errView.setOnClickListener(new SafeClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSafeClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });

        // Example: showError() passes null, TextUtils.isEmpty is true, so errText keeps whatever
        // text it already had.
        if (!TextUtils.isEmpty(errmsg)) {
            errText.setText(errmsg);
        }
    }

    /**
     * Only changes visibility; showEmptyType and showEmptyText hide the button again, so call this
     * after them.
     */
    public void showEmptyAction() {
        emptyActionButton.setVisibility(View.VISIBLE);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    /**
     * From here on every nested-scroll method delegates to the helper; overloads taking a type
     * argument serve NestedScrollingChild2, the rest the older interface.
     */
    @Override
    public boolean startNestedScroll(int axes, int type) {
        return nestedScrollingHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        nestedScrollingHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollingHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed,
                                           @Nullable int[] offsetInWindow, int type) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // SDK_INT * 1000 > 19004 holds from API 20 on: API 19 gives 19000 and returns false, API
        // 20 gives 20000 and calls the superclass.
        return Build.VERSION.SDK_INT * 1000 > 19004 ? super.onNestedPreFling(target, velocityX, velocityY) : false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return Build.VERSION.SDK_INT * 1000 > 19004 ? super.onNestedFling(target, velocityX, velocityY, consumed)
                : false;
    }

    /**
     * Always returns true, so this view claims every touch sequence that reaches it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The raw y is read before the offset is applied, so lastTouchY stays in this view's own
        // coordinates.
        int touchY = (int) ev.getY();
        ev.offsetLocation(0.0F, (float) this.nestedOffsetY);
        switch (action) {
            // Actions 0 to 3 are MotionEvent down, up, move and cancel; down starts a new gesture
            // and clears the accumulated offset.
            case 0:
                this.lastTouchY = touchY;
                this.nestedOffsetY = 0;
                break;
            case 1:
            // Up and cancel end any nested scroll in progress.
            case 3:
                this.stopNestedScroll();
                break;
            case 2:
                // Positive when the finger moves up: going from y 300 to 280 gives 20.
                int deltaY = this.lastTouchY - touchY;
                int oldY = this.getScrollY();
                // 2 is the vertical axis flag; the nested scroll is started on every move and
                // stopped again at the end of the same move.
                this.startNestedScroll(2);
                // offsetInWindow fills the consumed slot and consumedNestedOffset the
                // window-offset slot, so the delta shrinks by offsetInWindow[1] while the event
                // and nestedOffsetY shift by consumedNestedOffset[1].
                if (this.dispatchNestedPreScroll(0, deltaY, offsetInWindow, this.consumedNestedOffset)) {
                    deltaY -= this.offsetInWindow[1];
                    ev.offsetLocation(0.0F, (float) (-this.consumedNestedOffset[1]));
                    this.nestedOffsetY += this.consumedNestedOffset[1];
                }

                // Adjusted by consumedNestedOffset[1] even when the pre-scroll returned false,
                // using whatever the array holds after that call.
                this.lastTouchY = touchY - this.consumedNestedOffset[1];
                // Only downward finger motion, a negative delta, is offered as unconsumed scroll.
                // Example: scrollY 0 and deltaY -30 give newScrollY 0, dyConsumed 0 and
                // dyUnconsumed -30, so the parent may take all 30 pixels.
                if (deltaY < 0) {
                    int newScrollY = Math.max(0, oldY + deltaY);
                    int dyConsumed = newScrollY - oldY;
                    int dyUnconsumed = deltaY - dyConsumed;
                    if (this.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, this.consumedNestedOffset)) {
                        ev.offsetLocation(0.0F, (float) this.consumedNestedOffset[1]);
                        this.nestedOffsetY += this.consumedNestedOffset[1];
                        this.lastTouchY -= this.consumedNestedOffset[1];
                    }
                }

                // Each move ends its own nested scroll, so the next move starts a fresh one.
                this.stopNestedScroll();
        }

        return true;
    }
}
