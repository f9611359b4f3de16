/*
 * Base holder that inflates its layout into the parent without attaching it, and keeps the
 * listener the adapter hands it.
 */
package com.didi.carmate.common.widget.solidlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项的 ViewHolder：T 为所展示的数据类型（adapter 据此为每条数据选择 ViewHolder），L 为该项的点击等回调。
 * 子类需提供 (ViewGroup parent, int layoutId) 构造方法，由 adapter 反射创建。
 */
public abstract class SolidViewHolder<T, L> extends RecyclerView.ViewHolder {

    private L listener;

    public SolidViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /** 绑定数据，itemView 为该项的根视图 */
    public abstract void onBindData(T data, View itemView);

    public final <V extends View> V findView(int id) {
        // V is inferred from the assignment, so a wrong type fails with ClassCastException at the
        // call site.
        return itemView.findViewById(id);
    }

    public L getListener() {
        return listener;
    }

    /**
     * Package-private so that the adapter in this package can set it right after construction.
     */
    void setListener(L listener) {
        this.listener = listener;
    }
}
