/*
 * RecyclerView adapter for the driver's own order list. It builds and binds a dedicated holder for
 * order-info rows and hands every other view type to BaseListAdapter. Each new order holder is
 * wired to the fragment, the order store, this adapter and the attached RecyclerView, so it can
 * act on the list itself.
 */
package com.didi.theonebts.business.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.theonebts.business.list.holder.DriverOrderItemHolder;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderInfoItem;

public class BtsDriverOrderListAdapter extends BaseListAdapter {

    /**
     * Hands the store's orders list to the base class as the item list, then records the fragment
     * and store on the inherited fields.
     */
    public BtsDriverOrderListAdapter(BtsMineDriverOrderListFragment fragment, BtsMineOrderListStore store) {
        super(store.orders);
        this.fragment = fragment;
        setFragment(fragment);
        setStore(store);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ListItem.TYPE_ORDER_INFO:
                DriverOrderItemHolder driverOrderItemHolder = new DriverOrderItemHolder(parent, activity);
                // The inherited fragment and store fields are typed more broadly, so they are
                // narrowed here before calling the holder's typed setters.
                if (fragment instanceof BtsMineDriverOrderListFragment) {
                    driverOrderItemHolder.setFragment((BtsMineDriverOrderListFragment) fragment);
                }
                if (store instanceof BtsMineOrderListStore) {
                    driverOrderItemHolder.setStore((BtsMineOrderListStore) store);
                }
                driverOrderItemHolder.setAdapter(this);
                driverOrderItemHolder.setRecyclerView(recyclerView);
                holder = driverOrderItemHolder;
                break;
            default:
                break;
        }
        // Any view type other than order-info leaves holder null and is built by the base class.
        if (holder == null) {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Returns no holder; order-info holders come from onCreateViewHolder and all other types come
     * from the base class.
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
        // The holder's view type, not the item's class, picks the cast, so an order-info holder
        // must be paired with an OrderInfoItem.
        switch (holder.getItemViewType()) {
            case ListItem.TYPE_ORDER_INFO:
                ((DriverOrderItemHolder) holder).bind((OrderInfoItem) item);
                break;
            default:
                break;
        }

        // Runs for every view type after the type-specific bind, so base-class binding is applied
        // to order rows as well.
        super.onBindViewHolder(holder, position);
    }
}
