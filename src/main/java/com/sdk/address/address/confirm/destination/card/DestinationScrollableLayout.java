/*
 * FrameLayout that moves itself with translationY between state 0 (offset 0) and state 1 (offset
 * collapsedOffset). onInterceptTouchEvent decides whether a vertical move belongs to the panel or
 * to the scrolling child. Once the panel has the gesture, onTouchEvent follows the finger within
 * [0, collapsedOffset], reporting the slide fraction and the state it would settle in, and on
 * release snaps to the nearer state through setPanelState. While collapsedOffset is 0, the panel
 * never moves.
 */
package com.sdk.address.address.confirm.destination.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 引导卡片的拖动面板，两种状态：0 正常（不偏移），1 拉起（下移 collapsedOffset，只露出一行地址）。
 * 竖直拖动在两者之间移动面板，松手时停在离得近的那个状态；列表还能向上滚时向下的拖动留给列表。
 */
public class DestinationScrollableLayout extends FrameLayout {

    public interface ScrollListener {
        /** 面板停在某状态，offset 为此时的偏移 */
        void onPanelStateChanged(int offset, int status);

        /** 面板移动，offset 为偏移占 collapsedOffset 的比例 */
        void onPanelSlide(float offset);

        /** 手指拖动中，status 为松手时会停的状态 */
        void onPanelDrag(float positionY, float offset, int status);
    }

    private ScrollListener scrollListener;
    private int collapsedOffset;
    /**
     * Holds only 0 or 1, since setPanelState folds every other value into 0.
     */
    private int panelState = 0;
    private final int touchSlop;
    private float downY;
    /**
     * Translation when the finger went down, so a drag continues from wherever the panel already
     * is.
     */
    private float startTranslation;
    private boolean dragging;

    public DestinationScrollableLayout(Context context) {
        this(context, null);
    }

    public DestinationScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DestinationScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setCollapsedOffset(int offset) {
        // Negative offsets become 0. While in state 1, the new offset is applied at once without
        // notifying the listener.
        collapsedOffset = Math.max(0, offset);
        if (panelState == 1) {
            setTranslationY(collapsedOffset);
        }
    }

    public int getCollapsedOffset() {
        return collapsedOffset;
    }

    public int getPanelState() {
        return panelState;
    }

    /**
     * 回到正常状态，不通知监听
     */
    public void reset() {
        panelState = 0;
        dragging = false;
        setTranslationY(0);
    }

    public void setPanelState(int state) {
        panelState = state == 1 ? 1 : 0;
        int offset = panelState == 1 ? collapsedOffset : 0;
        setTranslationY(offset);
        if (scrollListener != null) {
            // The fraction here is always 0 or 1; the check keeps a zero offset from dividing by
            // zero.
            scrollListener.onPanelSlide(collapsedOffset == 0 ? 0f : offset / (float) collapsedOffset);
            scrollListener.onPanelStateChanged(offset, panelState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because this view moves with its own translation, which
                // would shift a view-relative Y.
                downY = ev.getRawY();
                startTranslation = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                // For example, with a touch slop of 8 px, a 12 px downward move while the list is
                // at its top is claimed by the panel.
                if (Math.abs(dy) > touchSlop && collapsedOffset > 0) {
                    // 向下拖且列表已到顶，或面板已拉起时向上拖，由面板处理
                    if ((dy > 0 && !canChildScrollUp()) || (dy < 0 && panelState == 1)) {
                        dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children, which then receive a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reaching here on DOWN means no child took it; returning true is what lets later
                // MOVE events arrive.
                downY = ev.getRawY();
                startTranslation = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (collapsedOffset <= 0) {
                    return true;
                }
                dragging = true;
                // For example, with collapsedOffset 300 and a start of 0, a 200 px downward move
                // gives 200, and a 400 px move is held at 300.
                float translation = Math.max(0, Math.min(collapsedOffset, startTranslation + ev.getRawY() - downY));
                setTranslationY(translation);
                if (scrollListener != null) {
                    scrollListener.onPanelSlide(translation / collapsedOffset);
                    // The predicted state flips past the halfway point: 200 of 300 is more than
                    // 150, so it reports 1.
                    scrollListener.onPanelDrag(ev.getRawY(), translation, translation > collapsedOffset / 2f ? 1 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Release snaps to the nearer end. At 140 of 300 it goes back to 0 and
                    // notifies the listener.
                    setPanelState(getTranslationY() > collapsedOffset / 2f ? 1 : 0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * A descendant that can still scroll its content up, that is, is not at its top, keeps
     * downward drags for the list.
     */
    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUp(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
