/*
 * RecyclerView adapter for the passenger's own order list. Order rows get a dedicated holder that
 * is wired to the fragment, the order store, this adapter and the RecyclerView, and is filled from
 * an OrderListItem. Other view types are created and bound by BaseListAdapter.
 */
package com.didi.theonebts.business.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.theonebts.business.list.holder.PassengerOrderItemHolder;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderListItem;

public class BtsPassengerOrderListAdapter extends BaseListAdapter {

    /**
     * The store's orders list becomes the base class's items, and the fragment and store are
     * stored on inherited fields before any holder is created.
     */
    public BtsPassengerOrderListAdapter(BtsMinePassengerOrderListFragment fragment, BtsMineOrderListStore store) {
        super(store.orders);
        this.fragment = fragment;
        setFragment(this.fragment);
        setStore(store);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ListItem.TYPE_ORDER:
                PassengerOrderItemHolder passengerOrderItemHolder = new PassengerOrderItemHolder(parent, activity);
                // Narrows the broadly typed inherited fragment and store before passing them to
                // the holder's typed setters.
                if (fragment instanceof BtsMinePassengerOrderListFragment) {
                    passengerOrderItemHolder.setFragment((BtsMinePassengerOrderListFragment) fragment);
                }
                if (store instanceof BtsMineOrderListStore) {
                    passengerOrderItemHolder.setStore((BtsMineOrderListStore) store);
                }
                passengerOrderItemHolder.setAdapter(this);
                passengerOrderItemHolder.setRecyclerView(recyclerView);
                holder = passengerOrderItemHolder;
                break;
            default:
                break;
        }
        // View types other than TYPE_ORDER are created by the base class.
        if (holder == null) {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Not used for holder creation here; order holders are built in onCreateViewHolder and other
     * types fall back to the base class.
     */
    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // The cast relies on the holder's view type, so a TYPE_ORDER holder must sit at a position
        // holding an OrderListItem.
        switch (holder.getItemViewType()) {
            case ListItem.TYPE_ORDER:
                ((PassengerOrderItemHolder) holder).bind((OrderListItem) item);
                break;
            default:
                break;
        }
        // Called for every row after the order-specific bind, so the base class can apply its own
        // binding on top.
        super.onBindViewHolder(holder, position);
    }
}
