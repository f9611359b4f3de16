/*
 * Base ListView adapter that keeps a context, an inflater built from it and a list of items, and
 * answers count, item and id queries from that list, leaving only getView to subclasses. The list
 * is held by reference, so changes made through getItems show up after notifyDataSetChanged.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;

    protected LayoutInflater inflater;

    protected List<T> items;

    protected Context getContext() {
        return context;
    }

    protected List<T> getItems() {
        return items;
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A null or empty list yields null instead of throwing; a position past the end of a
        // non-empty list still throws from List.get.
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View reUseView, ViewGroup parent);
}
