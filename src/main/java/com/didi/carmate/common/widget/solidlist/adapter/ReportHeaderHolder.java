/*
 * Adds nothing to SolidViewHolder; the adapter reads T from the type arguments a subclass gives
 * it.
 */
package com.didi.carmate.common.widget.solidlist.adapter;

import android.view.ViewGroup;

/**
 * 报告页列表首项的 ViewHolder: 页面给它留出浮在列表上的标题栏的高度.
 */
public abstract class ReportHeaderHolder<T, L> extends SolidViewHolder<T, L> {

    public ReportHeaderHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
