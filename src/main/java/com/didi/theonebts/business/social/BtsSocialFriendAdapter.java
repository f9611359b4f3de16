/*
 * Feeds friend rows to an Android list view. Items come straight from the list given to the
 * constructor. Each row reuses a recycled view when one is passed, and is bound with its item, its
 * position, this adapter and the stored view type.
 */
package com.didi.theonebts.business.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.widget.BtsSocialListItemView;

import java.util.List;

public class BtsSocialFriendAdapter extends BaseAdapter {

    protected List<BtsSocialFriendItemEntity> items = null;
    public int viewType;
    private Context context;

    public BtsSocialFriendAdapter(Context context, List<BtsSocialFriendItemEntity> items, int type) {
        this.context = context;
        this.items = items;
        this.viewType = type;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriendItem(position);
    }

    public BtsSocialFriendItemEntity getFriendItem(int position) {
        // A null or empty list yields null. Otherwise the position must lie inside the list, since
        // List.get throws for any index outside it.
        return (items == null || items.size() == 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is built only when no recycled view is passed. Any convertView is cast to
            // BtsSocialListItemView and rebound, so this adapter must only be handed views it
            // created.
            view = new BtsSocialListItemView(getContext());
        }
        BtsSocialListItemView itemView = (BtsSocialListItemView) view;
        itemView.bindData(getFriendItem(position), position, this, viewType);
        return view;
    }
}
