/*
 * Generic RecyclerView adapter over a list the caller owns. getItemViewType asks the delegate
 * manager for a type, onCreateViewHolder inflates that delegate's layout and builds its holder,
 * and onBindViewHolder hands the item to the holder's bind. Click, long-click and child-click
 * listeners are attached once when a holder is created and forward to the holder's own callbacks.
 * Each callback gets the current adapter position and the holder's bound item. Data edits change
 * the list in place and then send a notify call.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.widget.SafeClickListener;

import java.util.List;
import java.util.Set;

/**
 * An adapter for RecyclerView that creates its view holders through item view delegates.
 */
public class McAdapter<T> extends RecyclerView.Adapter implements AdapterContext<T> {

    protected Context context;
    /**
     * Holds the caller's own list, not a copy; every edit method changes it in place, so it must
     * be mutable.
     */
    protected List<T> items;
    protected ItemViewDelegateManager delegateManager;

    public McAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        delegateManager = new ItemViewDelegateManager();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder comes from createMcViewHolder.
        bindViewHolder((McViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMcViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((McViewHolder) holder);
    }

    public void setItems(List<T> items) {
        // Clears before copying, so passing this adapter's own list (from getItems) leaves it
        // empty.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public Context getContext() {
        return context;
    }

    public void addItems(List<T> items, boolean insertedToTop) {
        if (insertedToTop) {
            // Either way the whole list is redrawn through notifyDataSetChanged rather than a
            // range insert.
            this.items.addAll(0, items);
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateItem(int position, T item) {
        // Sends item only as a change payload and leaves the list unchanged. PayloadAdapter passes
        // it on to onItemChanged; in this class the row is rebound from items, and
        // McViewHolder.bind skips the redraw when item and position are unchanged.
        notifyItemChanged(position, item);
    }

    public void replaceItem(int position, T item) {
        // Out-of-range positions are ignored; remove then add at the same index replaces one
        // element without shifting the others.
        if (position < items.size() && position >= 0) {
            items.remove(position);
            items.add(position, item);
            notifyItemRangeChanged(position, 1);
        }
    }

    public void removeItem(int position) {
        if (position < items.size() && position >= 0) {
            items.remove(position);
            notifyItemRangeRemoved(position, 1);
            // Rows below move up one place, so they are rebound with their new positions.
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    public void removeItemAndRefresh(int position) {
        // Same bounds rule as removeItem, but redraws every row.
        if (position < items.size() && position >= 0) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public McViewHolder createMcViewHolder(ViewGroup parent, int viewType) {
        // Needs a delegate for every type: with none registered, getItemViewType gives the default
        // type 0 and getDelegate returns null.
        ItemViewDelegate delegate = delegateManager.getDelegate(viewType);
        // Inflated against parent with attach set to false, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        McViewHolder holder = delegate.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(delegate.getLayoutId(), parent, false));
        bindClickListeners(parent, holder, viewType);
        return holder;
    }

    /**
     * Listeners are set once per holder here, not on each bind, so position and item are read at
     * click time.
     */
    private void bindClickListeners(ViewGroup parent, final McViewHolder holder, int viewType) {

        holder.getItemView().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or awaits layout, and the click is
                // dropped; the item passed is the holder's bound item, not items.get(pos).
                if (pos != RecyclerView.NO_POSITION) {
                    holder.onItemClick(McAdapter.this, pos, (T) holder.getItem2());
                }
            }
        });

        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getAdapterPosition();
                // Returns false, meaning not consumed, when the position is gone.
                return pos != RecyclerView.NO_POSITION && holder.onItemLongClick(McAdapter.this, pos, (T) holder.getItem2());
            }
        });

        // Child ids are read only at this point, so they must be added in the holder's constructor
        // hooks (initViews or bindListeners); ids added later get no listener, and ids whose view
        // is not found are skipped.
        if (holder.getChildClickIds() != null) {
            for (final Integer childId : (Set<Integer>) holder.getChildClickIds()) {
                if (childId != null && holder.getView2(childId) != null) {
                    holder.getView2(childId).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            int pos = holder.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                holder.onChildClick(McAdapter.this, childId, pos, (T) holder.getItem2());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the item at that position decides the type; with no delegates every row is type 0.
        return useDelegates() ? delegateManager.getItemViewTypeFor(items.get(position), position) : super.getItemViewType(position);
    }

    public void bindViewHolder(McViewHolder holder, int position) {
        T item = items.get(position);
        // bind redraws only if the item is unequal to the stored one or the position changed.
        holder.bind(position, item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected boolean useDelegates() {
        return !delegateManager.isEmpty();
    }

    public McAdapter addItemViewDelegate(ItemViewDelegate delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    /** Same as addItemViewDelegate. */
    public McAdapter register(ItemViewDelegate delegate) {
        return addItemViewDelegate(delegate);
    }

    public void recycleViewHolder(McViewHolder holder) {
        super.onViewRecycled(holder);
        // Runs after the base recycling step so the holder can drop its own view state.
        holder.onRecycled();
    }

    public List<T> getItems() {
        return items;
    }
}
