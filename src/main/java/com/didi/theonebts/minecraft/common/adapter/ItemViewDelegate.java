/*
 * Describes one row kind: which items it matches, its layout resource, and how to build its
 * holder.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

public interface ItemViewDelegate<T> {

    boolean isForViewType(int position, T item);

    @LayoutRes
    int getLayoutId();

    McViewHolder<T> createViewHolder(View itemView);
}
