/*
 * Base for list holders that inflate a layout by resource id and route each bind call to the
 * subclass's onBind with the typed item.
 */
package com.didi.theonebts.business.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.theonebts.business.list.item.ListItem;

public abstract class BaseViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {

    protected ViewGroup parentGroup;

    public BaseViewHolder(ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.parentGroup = parent;
    }

    public void bind(T t) {
        onBind(t);
    }

    protected abstract void onBind(T t);
}
