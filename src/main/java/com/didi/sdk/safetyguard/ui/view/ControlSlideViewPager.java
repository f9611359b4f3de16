/*
 * A ViewPager whose touch handling depends on one flag. After setCanScroll(false), both
 * interception and touch handling return false before the pager sees the event.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (a banner with a single page).
 */
public class ControlSlideViewPager extends ViewPager {

    private boolean canScroll = true;

    public ControlSlideViewPager(Context context) {
        super(context);
    }

    public ControlSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture to the child pages, so their clicks still work
        // while swiping is off.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with scrolling off super.onTouchEvent is never called and no
        // drag starts.
        return canScroll && super.onTouchEvent(ev);
    }
}
