/*
 * Base for rows whose view is built in code: a subclass supplies getHolderView and bindView. getVH
 * builds the view once and wraps it in a BoundViewHolder that points back at this Holder. The
 * adapter binds through that wrapper into setDataByVH, which calls bindView only for non-null
 * data.
 */
package com.galrotra.foundation.components.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

public abstract class Holder<Data, Listener> implements ItemRenderer<Data>, ItemHolder<Data, Listener> {

    private Context context;

    private ViewGroup parent;

    /**
     * Created on the first getVH and reused, so getHolderView runs at most once per Holder.
     */
    private RecyclerView.ViewHolder viewHolder;

    private LayoutInflater layoutInflater;

    @Nullable
    private Listener listener;

    /**
     * Only stores the parent and its context; the view is built later in getVH.
     */
    public Holder(ViewGroup parent) {
        this.context = parent.getContext();
        this.parent = parent;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    @Nullable
    public Listener getListener() {
        return this.listener;
    }

    @Override
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @NonNull
    protected final Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder getVH() {
        if (viewHolder == null) {
            viewHolder = new BoundViewHolder<Data>(this,
                    getHolderView(parent));
        }

        return viewHolder;
    }

    @NonNull
    protected final LayoutInflater getLayoutInflator() {
        // Created from the parent's context on first use and then reused.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        return layoutInflater;
    }

    @Override
    public void setDataByVH(@Nullable Data data, View view) {
        // Null data never reaches bindView, so the row keeps whatever it showed before.
        if (data != null) {
            bindView(data, view);
        }
    }

    /**
     * RecyclerView keeps this object, not the Holder; the reference back is how a bind reaches the
     * Holder.
     */
    static class BoundViewHolder<D> extends RecyclerView.ViewHolder {

        private Holder<D, ?> holder;

        BoundViewHolder(Holder<D, ?> holder, View itemView) {
            super(itemView);

            this.holder = holder;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        void bind(D item) {
            if (holder != null) {
                holder.setDataByVH(item, itemView);
            }
        }

    }
}
