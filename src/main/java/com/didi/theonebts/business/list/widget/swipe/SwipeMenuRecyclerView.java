/*
 * A RecyclerView that only stores two interpolators, one for opening and one for closing a row's
 * menu, for other code to read back; it adds no touch or layout behaviour of its own.
 */
package com.didi.theonebts.business.list.widget.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * 订单列表：行可侧滑出菜单的列表。菜单展开/收起的动画曲线由页面设置。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * Both stay null until set, so readers must handle a null interpolator.
     */
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These constructors mirror RecyclerView's, so the view can be built in code or inflated from
     * XML.
     */
    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }
}
