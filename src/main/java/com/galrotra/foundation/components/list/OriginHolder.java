/*
 * Row holder that is its own ViewHolder and inflates the given layout in its constructor; the
 * adapter creates it by reflection through its (ViewGroup, int) constructor when it was registered
 * with addOrigin. getVH returns this object and getHolderView returns the inflated view, so the
 * adapter binds it directly through setDataByVH. The last non-null item is kept in data for use
 * after binding.
 */
package com.galrotra.foundation.components.list;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

public abstract class OriginHolder<Data, Listener> extends RecyclerView.ViewHolder
    implements ItemRenderer<Data>, ItemHolder<Data, Listener> {

    @Nullable
    Data data = null;

    @Nullable
    Listener listener;

    public OriginHolder(ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView adds the
        // view itself.
        super(
                LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)
        );
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    protected final Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void setDataByVH(@Nullable Data data, View view) {
        if (data != null) {
            // Only non-null items replace the stored data; a null bind leaves the previous item
            // and view unchanged.
            this.data = data;
            bindView(data, view);
        }
    }

    @Override
    @Nullable
    public Listener getListener() {
        return listener;
    }

    @Override
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder getVH() {
        return this;
    }

    @Override
    public View getHolderView(@NonNull ViewGroup parent) {
        return itemView;
    }
}
