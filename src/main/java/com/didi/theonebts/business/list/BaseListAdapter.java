/*
 * Adapts a list of ListItem objects to a RecyclerView by mapping each item's getType() value to
 * one fixed holder class. getItemViewType reports the type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts both holder and item to the concrete classes for that type
 * before calling bind. Callers supply context through the setters (marker listener, activity,
 * fragment, store, RecyclerView) before the list is shown, because some holders capture these
 * values when they are created. Subclasses must implement the two abstract hooks and may override
 * the empty attach and detach hooks.
 */
package com.didi.theonebts.business.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.theonebts.business.list.holder.AddPriceViewHolder;
import com.didi.theonebts.business.list.holder.AutoMatchHolder;
import com.didi.theonebts.business.list.holder.CustomItemHolder;
import com.didi.theonebts.business.list.holder.MoreItemHolder;
import com.didi.theonebts.business.list.holder.NoContentHolder;
import com.didi.theonebts.business.list.holder.RouteHeaderHolder;
import com.didi.theonebts.business.list.holder.RouteItemHolder;
import com.didi.theonebts.business.list.holder.RouteItemViewHolder;
import com.didi.theonebts.business.list.holder.RichDescHolder;
import com.didi.theonebts.business.list.holder.TipViewHolder;
import com.didi.theonebts.business.list.holder.WaitForCarHolder;
import com.didi.theonebts.business.list.holder.SearchHolder;
import com.didi.theonebts.business.list.item.AddPriceItem;
import com.didi.theonebts.business.list.item.AutoMatchItem;
import com.didi.theonebts.business.list.item.CardItem;
import com.didi.theonebts.business.list.item.EmptyItem;
import com.didi.theonebts.business.list.item.IndexPairItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderOperationItem;
import com.didi.theonebts.business.list.item.RichDescItem;
import com.didi.theonebts.business.list.item.RichTitleItem;
import com.didi.theonebts.business.list.item.TagItem;
import com.didi.theonebts.business.list.model.BtsEmptyBean;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept as passed, not copied. Changes made outside show up in the next
     * count or bind, but the list only repaints after a notify call.
     */
    protected List<ListItem> items;
    protected BtsBaseActivity activity;
    protected BtsBaseFragment fragment;
    protected BtsBaseStore store;
    protected RecyclerView recyclerView;

    private BtsListMarker listener;
    private BtsOrderOperationInfo operationInfo;

    /**
     * Takes an untyped List, yet every element must be a ListItem, since getItemViewType and
     * onBindViewHolder read each one as a ListItem.
     */
    public BaseListAdapter(List items) {
        this.items = items;
    }

    public void setListener(BtsListMarker listener) {
        this.listener = listener;
    }

    public void setOperationInfo(BtsOrderOperationInfo operationInfo) {
        this.operationInfo = operationInfo;
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so the caller must trigger a refresh
     * afterwards.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * This setter and the three below have empty bodies, so calling them has no effect.
     */
    @Deprecated
    public void setHasHeader(boolean hasHeader) {

    }

    @Deprecated
    public void setHasFooter(boolean hasFooter) {

    }

    @Deprecated
    public void setEmptyBean(BtsEmptyBean value) {}

    @Deprecated
    public void setHasEmpty(boolean hasEmpty) {}

    public void setActivity(BtsBaseActivity ctx) {
        this.activity = ctx;
    }

    public void setFragment(BtsBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setStore(BtsBaseStore store) {
        this.store = store;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Out-of-range indexes, including negative ones, are ignored. After a removal the whole list
     * is redrawn with notifyDataSetChanged, not an item-level remove animation.
     */
    public void removeItem(int index) {
        if (index >= 0 && getItemCount() > index) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    @Deprecated
    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    @Deprecated
    protected abstract void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int index);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is whatever ListItem.getType() returned in getItemViewType. Each case pairs one
        // type constant with one holder class, and onBindViewHolder relies on exactly the same
        // pairing for its casts.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ListItem.TYPE_CARD:
                holder = new RouteItemViewHolder(parent);
                break;
            case ListItem.TYPE_ROUTE:
                holder = new RouteHeaderHolder(parent);
                break;
            case ListItem.TYPE_EMPTY:
                holder = new NoContentHolder(parent);
                break;
            case ListItem.TYPE_OPERATION:
                holder = new TipViewHolder(parent);
                break;
            case ListItem.TYPE_CARD_BRIEF:
                holder = new CustomItemHolder(parent);
                break;
            case ListItem.TYPE_CARD_DETAIL:
                holder = new RouteItemHolder(parent);
                break;
            case ListItem.TYPE_AUTO_MATCH:
                // The marker listener is read here, so setListener must run before the first
                // auto-match row is created. Later changes don't reach holders that already exist.
                holder = new AutoMatchHolder(parent, listener);
                break;
            case ListItem.TYPE_RICH_TITLE:
                holder = new MoreItemHolder(parent);
                break;
            case ListItem.TYPE_ADD_PRICE:
                holder = new AddPriceViewHolder(parent);
                break;
            case ListItem.TYPE_RICH_DESC:
                // The activity is likewise captured when the holder is created, so setActivity has
                // to come first.
                holder = new RichDescHolder(parent, activity);
                break;
            case ListItem.TYPE_TAGS:
                holder = new SearchHolder(parent);
                break;
            case ListItem.TYPE_INDEX_PAIR:
                holder = new WaitForCarHolder(parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // Switching on the holder's own view type keeps the holder cast consistent with how it was
        // created. The item cast assumes that an item reporting a type is always the matching
        // class: for example, a TYPE_CARD item that is not a CardItem throws ClassCastException.
        switch (holder.getItemViewType()) {
            case ListItem.TYPE_CARD:
                ((RouteItemViewHolder) holder).bind((CardItem) item);
                break;
            case ListItem.TYPE_ROUTE:
                // Calls the overridable attach hook before binding a route header. The base
                // implementation does nothing.
                onViewAttached(holder);
                ((RouteHeaderHolder) holder).bind(item);
                break;
            case ListItem.TYPE_EMPTY:
                ((NoContentHolder) holder).bind((EmptyItem) item);
                break;
            case ListItem.TYPE_OPERATION:
                ((TipViewHolder) holder).setItemActionListener(this);
                ((TipViewHolder) holder).bind((OrderOperationItem) item);
                break;
            case ListItem.TYPE_CARD_BRIEF:
                ((CustomItemHolder) holder).bind(item);
                break;
            case ListItem.TYPE_CARD_DETAIL:
                ((RouteItemHolder) holder).bind(item);
                break;
            case ListItem.TYPE_AUTO_MATCH:
                ((AutoMatchHolder) holder).bind((AutoMatchItem) item);
                break;
            case ListItem.TYPE_RICH_TITLE:
                ((MoreItemHolder) holder).bind((RichTitleItem) item);
                break;
            case ListItem.TYPE_ADD_PRICE:
                ((AddPriceViewHolder) holder).bind((AddPriceItem) item);
                break;
            case ListItem.TYPE_RICH_DESC:
                ((RichDescHolder) holder).bind((RichDescItem) item);
                break;
            case ListItem.TYPE_TAGS:
                ((SearchHolder) holder).bind((TagItem) item);
                break;
            case ListItem.TYPE_INDEX_PAIR:
                ((WaitForCarHolder) holder).bind((IndexPairItem) item);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a view type or a bind in
        // that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Empty hook that onBindViewHolder calls only for TYPE_ROUTE rows, just before binding them.
     */
    @Deprecated
    protected void onViewAttached(RecyclerView.ViewHolder holderTitle) {

    }

    /**
     * Empty hook that nothing in this class calls.
     */
    @Deprecated
    protected void onViewDetached(RecyclerView.ViewHolder holderTitle) {
    }
}
