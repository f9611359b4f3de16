package com.didi.carmate.detail.spr.base.v.v;

import android.view.View;

/**
 * A stop row inside SprPlanDetailLayout: the layout draws the line and the circle of each stop
 * beside its top view, coloured by its state, and puts the Lottie marker on the current stop.
 */
public interface PlanStop {

    /** The row itself; its y places the stop inside the layout. */
    View getView();

    /** The part of the row (its title) that the circle is centred on. */
    View getTopView();

    /** Index into the layout's circle and line colours. */
    int getState();

    /** True for the stop that shows the marker instead of a circle. */
    default boolean isCurrent() {
        return false;
    }

    /** True for a heading row rather than a stop. */
    default boolean isHeader() {
        return false;
    }
}
