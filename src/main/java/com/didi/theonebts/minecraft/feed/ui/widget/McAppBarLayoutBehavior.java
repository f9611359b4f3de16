/*
 * Lets the app bar ignore nested scrolls from the scrolling content while a finger is down on the
 * bar itself. Intercepted touch events go through handleTouchEvent, which sets isTouching on down
 * and clears it on up or cancel. onNestedScroll skips the base handling while the flag is set, and
 * onStopNestedScroll also clears it.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.didi.hotpatch.Hack;

public class McAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * True from an intercepted ACTION_DOWN until ACTION_UP, ACTION_CANCEL or the end of a nested
     * scroll.
     */
    private boolean isTouching = false;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchEvent(parent, (AppBarLayout)child, ev);
    }

    public McAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // While the bar is touched, the base behavior is not asked to move the bar by this scroll.
        if(!isTouching){
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Cleared after the base stop handling, so a later nested scroll is forwarded again even
        // if no up event reached this behavior.
        isTouching = false;
    }

    public boolean handleTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break ;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break ;
        }
        // Moves and other actions leave the flag unchanged; the switch only records state, and the
        // result is always the base interception decision.
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
