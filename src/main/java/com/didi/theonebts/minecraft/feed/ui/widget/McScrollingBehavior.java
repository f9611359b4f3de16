/*
 * Extends the app bar scrolling behaviour so that a visible page state view inside the scrolling
 * child grows or shrinks as the app bar moves. On a dependent view change it looks up the state
 * view once per nested scroll, records its measured height as a maximum and sets a threshold at
 * three fifths of it. Each later change sets the state view's height to that threshold minus the
 * dependency's Y, capped at the maximum.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;

public class McScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * State view found inside the child; once set it is kept and no longer looked up.
     */
    private View stateView;
    private int stateViewMaxHeight;
    private int collapseThreshold = 0;
    /**
     * Limits the search for the state view to once per nested scroll. It is cleared when a
     * nested scroll starts or stops.
     */
    private boolean stateViewChecked = false;

    public McScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Called for every behavior when a nested scroll starts, even if it is not accepted.
        stateViewChecked = false;
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                   @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        stateViewChecked = false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        boolean ret = super.onDependentViewChanged(coordinatorLayout, child, dependency);
        if (stateView == null && !stateViewChecked) {
            stateViewChecked = true;
            View view = child.findViewById(R.id.mc_page_state_view);
            if (view != null && view.getVisibility() == View.VISIBLE && view instanceof McNetStateView) {
                stateView = view;
                stateViewMaxHeight = view.getMeasuredHeight();
                // Integer maths; for example a measured height of 500 gives 500 * 3 / 5 = 300.
                collapseThreshold = stateViewMaxHeight * 3 / 5;
            }
        }

        if (stateView != null && stateView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stateView.getLayoutParams();
            // With threshold 300 and maximum 500, dependency Y 0 gives 300, Y -100 gives 400, and
            // Y -300 gives 600, which is capped to 500 below.
            layoutParams.height = (int) (collapseThreshold - dependency.getY());
            if (layoutParams.height > stateViewMaxHeight) {
                layoutParams.height = stateViewMaxHeight;
            }
            stateView.setLayoutParams(layoutParams);
            // Redraws the state view after its new height is applied.
            stateView.invalidate();
        }

        return ret;
    }
}
