/*
 * Makes its child follow any AppBarLayout sibling at half speed, so the child shifts with a
 * parallax effect as the bar scrolls.
 */
package com.didi.theonebts.minecraft.profile.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.didi.theonebts.minecraft.common.widget.McNetStateView;

public class McProfileEmptyBehaivor extends CoordinatorLayout.Behavior {
    public McProfileEmptyBehaivor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behavior may only be attached to a McNetStateView; any other child
        // throws ClassCastException.
        return isDependent(parent, (McNetStateView) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateTranslation(parent, (McNetStateView) child, dependency);
    }

    public boolean isDependent(CoordinatorLayout parent, McNetStateView child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    public boolean updateTranslation(CoordinatorLayout parent, McNetStateView child, View dependency) {
        // Uses half of the app bar's top: when the bar moves up to y = -200 px, the child shifts
        // by -100 px. Returning true reports that the child moved.
        child.setTranslationY(dependency.getY() * 0.5f);
        return true;
    }
}
