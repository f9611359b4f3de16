/*
 * Ties a RecyclerView adapter to a SolidListCallback store. The adapter registers itself as the
 * store's data-changed listener, so each change the store reports triggers a full
 * notifyDataSetChanged. The item count is read straight from the store's size.
 */
package com.didi.carmate.common.widget.solidlist.adapter.notify;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.widget.solidlist.adapter.SolidListCallback;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;

/**
 * 数据自动刷新的列表 adapter：数据源（{@link SolidListCallback}）每次 setData 后自动刷新列表，
 * 使用方不必再调用 notify 系列方法。
 */
public abstract class AutoNotifyAdapter extends RecyclerView.Adapter<SolidViewHolder> {

    protected final SolidListCallback<?> store;

    private final SolidListCallback.OnDataChangedListener changedListener =
            new SolidListCallback.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    notifyDataSetChanged();
                }
            };

    protected AutoNotifyAdapter(SolidListCallback<?> store) {
        // A null store is replaced by a new SolidListCallback, so store is never null and
        // getItemCount can call size() without a check.
        this.store = store != null ? store : new SolidListCallback<Object>();
        this.store.setOnDataChangedListener(changedListener);
    }

    @Override
    public int getItemCount() {
        return store.size();
    }
}
