/*
 * Scroll view that can jump to the bottom of its content on request, until the user drags it after
 * such a jump. scrollToBottomIfNeeded posts the scroll so it runs after pending layout, and
 * scrollToBottom records that a jump happened. onTouchEvent then marks a later move gesture as
 * user scrolling, which stops any further automatic jumps.
 */
package com.didi.theonebts.business.order.publish.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BtsPubScrollView extends ScrollView {

    private boolean userScrolled = false;
    private boolean scrolledToBottom = false;

    public BtsPubScrollView(Context context) {
        super(context);
    }

    public BtsPubScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsPubScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        performClick();
        // Drags before the first automatic jump do not count, so auto scrolling stays on until one
        // jump has happened.
        if (scrolledToBottom && MotionEvent.ACTION_MOVE == ev.getAction()) {
            userScrolled = true;
        }
        return super.onTouchEvent(ev);
    }

    private void scrollToBottom() {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Only scrolls when the first child is taller than the viewport; otherwise
            // scrolledToBottom stays false.
            if (child.getMeasuredHeight() > getHeight()) {
                fullScroll(FOCUS_DOWN);
                scrolledToBottom = true;
            }
        }
    }

    public void scrollToBottomIfNeeded() {
        if (userScrolled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }
}
