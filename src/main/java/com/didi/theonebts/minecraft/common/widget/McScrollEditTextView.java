/*
 * Decides, while needScroll is on, whether a touch gesture on this EditText scrolls its own text
 * or goes to the parent. Each event updates the last seen finger direction. Then it asks the
 * parent not to intercept unless the text is at its scroll edge and the finger is not moving down.
 * The event is always passed on to the EditText's own handling, whatever needScroll is.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class McScrollEditTextView extends EditText {
    /**
     * Y position of the last ACTION_DOWN; movedDown keeps the last direction seen and is not
     * cleared when a new gesture starts.
     */
    float lastTouchY = 0;
    boolean movedDown = false;
    boolean needScroll = false;

    public McScrollEditTextView(Context context) {
        super(context);
    }

    public McScrollEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McScrollEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (needScroll) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;
                // Direction is measured against the ACTION_DOWN position, not the previous move; a
                // move with no vertical change leaves movedDown as it was.
                case MotionEvent.ACTION_MOVE:
                    //向下滑动
                    if (lastTouchY - event.getY() < 0) {
                        movedDown = true;
                    }
                    //向上滑动
                    if (lastTouchY - event.getY() > 0) {
                        movedDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }

            //到达边缘且未向下滑动时，交出滑动事件，留给外层界面滑动。
            if (isAtScrollEdge() && !movedDown) {
                // Releasing the hold lets the parent take over the gesture, so its scrolling
                // continues past the end of the text.
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否到达滑动边缘
     */
    private boolean isAtScrollEdge() {
        // Edge means scrolled to the bottom, or text shorter than the view while unscrolled; the
        // top is not an edge when the text overflows. With layout height 600 and inner height 200,
        // the edge is at scrollY 400.
        int scrollY = getScrollY();
        int layoutHeight = getLayout().getHeight();
        int viewHeight = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        return scrollY == layoutHeight - viewHeight
                || (scrollY == 0 && layoutHeight < viewHeight);
    }


    /**
     * Off by default, which leaves all touch handling to EditText and the parent.
     */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
