/*
 * A layout that moves its children up or down with the finger to show a header above the content
 * or a footer below it, then drives a set of refresh states. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into moveSpinner, which sets the shared spinner offset
 * and the state. release, startRefresh and startLoadMore animate that offset and then call the
 * listeners. The public finish methods later animate the offset back to 0 and return the state to
 * None. Every offset change goes through applySpinner, and every state change goes through
 * setState, which tells both the header and the footer.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.didi.theonebts.minecraft.smartrefreshlayout.a.d;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.e;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.f;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.g;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;

/**
 * 下拉刷新、上拉加载布局。子 View 中实现 {@link e} 的是头部，实现 {@link d} 的是尾部，其余第一个是内容。
 * 内容滚到顶部后继续下拉拖出头部，超过头部高度松手进入刷新；滚到底部后上拉同理进入加载。
 * 监听：只设了 {@link com.didi.theonebts.minecraft.smartrefreshlayout.c.b} 时刷新回调它；
 * 同时设了 {@link com.didi.theonebts.minecraft.smartrefreshlayout.c.d} 时刷新回调 d，加载回调 b。
 */
public class SmartRefreshLayout extends ViewGroup implements h, g {

    private static final int ANIM_DURATION = 250;

    private View contentView;
    private e header;
    private d footer;

    private com.didi.theonebts.minecraft.smartrefreshlayout.c.b singleListener;
    private com.didi.theonebts.minecraft.smartrefreshlayout.c.d refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    /**
     * Fraction of the finger's travel that the header or footer follows; at 0.5, a 200px drag
     * moves it 100px.
     */
    private float dragRate = 0.5f;
    /**
     * The header can be pulled at most 2.5 times its own height.
     */
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2.5f;

    private RefreshState state = RefreshState.None;
    /**
     * Current vertical offset of every child in pixels: positive shows the header, negative shows
     * the footer, and 0 is at rest.
     */
    private int spinner;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    /**
     * The one running offset animation; it is kept so a new animation can cancel it.
     */
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 子 View 加入时（布局文件或 addView）分辨头部、尾部与内容。
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first child of each type is taken as header or footer. A second header-type or
        // footer-type child can still become the content if no content has been set.
        if (child instanceof e && header == null) {
            header = (e) child;
            // The cast to g picks which overload of a is called; the header receives this layout
            // and two zero sizes.
            header.a((g) this, 0, 0);
        } else if (child instanceof d && footer == null) {
            footer = (d) child;
            footer.a((g) this, 0, 0);
        } else if (contentView == null) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every child gets the full inner width exactly; only the content's height depends on
            // the parent's mode.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            if (child == contentView) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                LayoutParams lp = child.getLayoutParams();
                // The content is measured unbounded when the parent is unbounded, measured AT_MOST
                // when it wraps in a parent that is not exact, and otherwise fills the inner
                // height exactly.
                int childHeightSpec = (mode == MeasureSpec.UNSPECIFIED || (lp != null && lp.height == LayoutParams.WRAP_CONTENT && mode != MeasureSpec.EXACTLY))
                        ? MeasureSpec.makeMeasureSpec(innerHeight, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
                contentHeight = child.getMeasuredHeight();
            } else {
                // Header and footer are measured at their natural height and are not counted in
                // this layout's own height.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        // The reported height is the content plus vertical padding, resolved against the parent's
        // spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (contentView != null && contentView.getVisibility() != GONE) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
            contentBottom = top + contentView.getMeasuredHeight();
        }
        if (header != null) {
            View v = header.getView();
            // The header is placed above the top padding and the footer below the content, both
            // outside the visible area until the offset moves them in.
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(left, contentBottom, left + v.getMeasuredWidth(), contentBottom + v.getMeasuredHeight());
        }
        // Puts the current offset back after a layout pass, so a layout during a drag or refresh
        // keeps the header or footer visible.
        applySpinner();
    }

    // ---------------- 拖动 ----------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set on touch down and after the slop check, but nothing here reads it
                // back.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag can only start from rest and after the finger moves past the system touch
                // slop. Its direction decides whether the header or the footer is pulled.
                if (state == RefreshState.None && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && canPullDown()) {
                        dragging = true;
                    } else if (dy < 0 && canPullUp()) {
                        dragging = true;
                    }
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture away from the children, so the rest of it comes to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the gesture when no child takes the down event, so the moves that follow
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Runs the same slop check here, so a drag can start even when no child
                    // handled the touch.
                    return onInterceptTouchEvent(ev);
                }
                // The distance is measured from the down point, so the slop distance is already
                // included when the offset first moves.
                float total = ev.getY() - downY;
                moveSpinner(total);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Pulling is blocked while the content, or any visible view inside it, can still scroll that
     * way; a drag rate of 0 also blocks it.
     */
    private boolean canPullDown() {
        return enableRefresh && dragRate > 0 && header != null && contentView != null && !canScroll(contentView, -1);
    }

    private boolean canPullUp() {
        return enableLoadMore && dragRate > 0 && footer != null && contentView != null && !canScroll(contentView, 1);
    }

    /**
     * Walks the tree depth first: one visible descendant that can scroll in the direction is
     * enough to return true.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void moveSpinner(float total) {
        if (total > 0 && canPullDown()) {
            int headerHeight = header.getView().getHeight();
            int max = (int) (headerHeight * headerMaxDragRate);
            // With a 100px header, rate 0.5 and max 2.5: a 240px drag gives an offset of 120,
            // which is at least 100, so the state becomes ReleaseToRefresh and the ratio is 1.2. A
            // 600px drag is capped at 250.
            spinner = Math.min((int) (total * dragRate), max);
            setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            header.a(headerHeight == 0 ? 0 : spinner * 1f / headerHeight, spinner, headerHeight, max);
        } else if (total < 0 && canPullUp()) {
            int footerHeight = footer.getView().getHeight();
            int max = (int) (footerHeight * footerMaxDragRate);
            // Up drags work like the header case, with the sign reversed so the offset is
            // negative.
            spinner = -Math.min((int) (-total * dragRate), max);
            setState(-spinner >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            footer.a(footerHeight == 0 ? 0 : -spinner * 1f / footerHeight, -spinner, footerHeight, max);
        } else {
            // When the finger is back past its start point or pulling is not allowed, the offset
            // goes to 0 but the state stays as it was; release then animates it back to None.
            spinner = 0;
        }
        applySpinner();
    }

    private void release() {
        // Only a drag past the full header or footer height starts a refresh or a load.
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadReleased);
            startLoadMore();
        } else {
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                }
            });
        }
    }

    private void startRefresh() {
        startRefresh(1f, ANIM_DURATION);
    }

    /**
     * rate scales the header height to give the resting offset: 1 shows the whole header, and 1.5
     * with a 100px header rests at 150px.
     */
    private void startRefresh(float rate, int duration) {
        if (header == null) {
            // With no header, the state jumps straight to Refreshing and the listener is called
            // without any animation.
            setState(RefreshState.Refreshing);
            notifyRefresh();
            return;
        }
        final int headerHeight = header.getView().getHeight();
        header.a((h) this, headerHeight, (int) (headerHeight * headerMaxDragRate));
        // The Refreshing state and the listener call wait until the header has reached its resting
        // offset.
        animateSpinner((int) (headerHeight * rate), duration, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Refreshing);
                header.b(SmartRefreshLayout.this, headerHeight, (int) (headerHeight * headerMaxDragRate));
                notifyRefresh();
            }
        });
    }

    private void startLoadMore() {
        if (footer == null) {
            setState(RefreshState.Loading);
            notifyLoadMore();
            return;
        }
        final int footerHeight = footer.getView().getHeight();
        footer.a((h) this, footerHeight, (int) (footerHeight * footerMaxDragRate));
        // The footer rests fully shown at minus its height while loading.
        animateSpinner(-footerHeight, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Loading);
                footer.b(SmartRefreshLayout.this, footerHeight, (int) (footerHeight * footerMaxDragRate));
                notifyLoadMore();
            }
        });
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            // When both listeners are set, the refresh goes only to the refresh listener and never
            // to the single one.
            refreshListener.b(this);
        } else if (singleListener != null) {
            singleListener.a(this);
        }
    }

    private void notifyLoadMore() {
        // Loading calls back only when both listeners are set, and then it calls the single
        // listener.
        if (refreshListener != null && singleListener != null) {
            singleListener.a(this);
        }
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            // The header, content and footer are all moved by the same offset, so they slide
            // together.
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void animateSpinner(int target, final Runnable end) {
        animateSpinner(target, ANIM_DURATION, end);
    }

    private void animateSpinner(int target, int duration, final Runnable end) {
        // Cancels the running animation first, so two animations never write the offset at the
        // same time.
        if (animator != null) {
            animator.cancel();
        }
        // With no distance to cover or a zero duration, the offset is set and the end action runs
        // at once, inside this call.
        if (spinner == target || duration <= 0) {
            spinner = target;
            applySpinner();
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinner = (Integer) animation.getAnimatedValue();
                applySpinner();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                // cancel() also ends the animation; this flag stops the end action of a canceled
                // animation from running later and changing the state.
                canceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        // Setting the current state again does nothing, so the header and footer are not told
        // about the same state twice.
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            // Both the header and the footer are told about every state change, old state and new.
            header.a(this, old, newState);
        }
        if (footer != null) {
            footer.a(this, old, newState);
        }
    }

    private void finish(final RefreshState finishState, final boolean success) {
        // A refresh finish uses the header and any other finish uses the footer.
        final f part = finishState == RefreshState.RefreshFinish ? header : footer;
        setState(finishState);
        // The int that the part returns is used as the delay in milliseconds before the offset
        // returns; with no part, or a negative value, there is no delay.
        int stay = part == null ? 0 : part.a(this, success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        }, Math.max(0, stay));
    }

    // ---------------- 对外接口 ----------------

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** 内核所属的布局 */
    @Override
    public h a() {
        return this;
    }

    /** 设置单一监听（见类注释） */
    public SmartRefreshLayout a(com.didi.theonebts.minecraft.smartrefreshlayout.c.b listener) {
        singleListener = listener;
        return this;
    }

    /** 设置刷新监听 */
    public SmartRefreshLayout a(com.didi.theonebts.minecraft.smartrefreshlayout.c.d listener) {
        refreshListener = listener;
        return this;
    }

    /** 是否可下拉刷新 */
    public SmartRefreshLayout t(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** 是否可上拉加载 */
    public SmartRefreshLayout s(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** 拖动比例：手指移动距离乘以它是头部/尾部拖出的距离，0 则不能拖动 */
    public SmartRefreshLayout d(float rate) {
        dragRate = rate;
        return this;
    }

    /** 头部最大拖动高度与头部高度之比 */
    public SmartRefreshLayout c(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    /** 尾部最大拖动高度与尾部高度之比 */
    public SmartRefreshLayout g(float rate) {
        footerMaxDragRate = rate;
        return this;
    }

    /** 结束刷新 */
    public SmartRefreshLayout h() {
        return h(0);
    }

    /** 延迟 delayed 毫秒结束刷新 */
    public SmartRefreshLayout h(int delayed) {
        return a(delayed, true, false);
    }

    /** 延迟 delayed 毫秒结束刷新；noMoreData 为真时尾部显示没有更多 */
    public SmartRefreshLayout a(int delayed, final boolean success, final boolean noMoreData) {
        // The state is checked only when the delay ends, so the call finishes whatever is active
        // at that time. The footer gets noMoreData even when nothing was active.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
                    finish(RefreshState.RefreshFinish, success);
                } else if (state == RefreshState.Loading || state == RefreshState.LoadReleased) {
                    finish(RefreshState.LoadFinish, success);
                }
                if (footer != null) {
                    footer.a(noMoreData);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    /** 延迟 delayed 毫秒结束加载（正在刷新时结束刷新） */
    public SmartRefreshLayout i(int delayed) {
        // Checks loading before refreshing and always finishes as successful.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading || state == RefreshState.LoadReleased) {
                    finish(RefreshState.LoadFinish, true);
                } else if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
                    finish(RefreshState.RefreshFinish, true);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    /** 延迟 delayed 毫秒自动刷新，返回是否开始 */
    public boolean b(int delayed, boolean animation) {
        // Without animation, the duration is 0, so the header jumps straight to its resting
        // offset.
        return a(delayed, animation ? ANIM_DURATION : 0, 1f);
    }

    /** 延迟 delayed 毫秒自动刷新，头部拖出 dragRate 倍头部高度，返回是否开始 */
    public boolean a(int delayed, final int duration, final float dragRate) {
        // Refuses at once when the layout is busy or refresh is turned off, and returns false.
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay, because a drag may have started in the meantime;
                // the call has already returned true by then.
                if (state != RefreshState.None) {
                    return;
                }
                // Goes through each pull state in order so the header and footer see every change,
                // just as in a real drag.
                setState(RefreshState.PullDownToRefresh);
                setState(RefreshState.ReleaseToRefresh);
                setState(RefreshState.RefreshReleased);
                // This dragRate is the parameter, a multiple of the header height for the resting
                // offset, not the finger-follow field of the same name.
                startRefresh(dragRate, duration);
            }
        }, Math.max(0, delayed));
        return true;
    }
}
