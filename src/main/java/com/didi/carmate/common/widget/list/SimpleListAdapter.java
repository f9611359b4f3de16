/*
 * Adapts a list of items to an AdapterView whose rows all use one layout. getView gets a
 * ViewHolder for the row, looks up the item and passes both to the subclass's bindView, so
 * subclasses only fill in views. A null list counts as empty for both getCount and getItem.
 */
package com.didi.carmate.common.widget.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

@Deprecated
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    private Context context;
    private final int layoutId;
    protected List<T> items;

    protected Context getContext() {
        return context;
    }

    public SimpleListAdapter(Context context, @Nullable List<T> items, int layoutId) {
        super();
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A null or empty list yields null instead of an exception; otherwise position must lie
        // within 0 to size minus 1.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a recycled convertView the holder comes back from its tag, so bindView must reset
        // every view it uses.
        ViewHolder viewHolder = ViewHolder.get(getContext(), convertView, parent, layoutId);
        bindView(position, viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void bindView(int position, ViewHolder baseViewHolder, T entity);
}
