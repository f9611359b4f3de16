package com.didi.theonebts.minecraft.common.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base view holder, which has convenient functions such as bind, cache view...
 * <p>
 * You should override methods here to implement your own view holder.
 * <p>
 * This view holder is {@link ItemEventListener},
 * you should do view operations or jump to other interface in callbacks.
 */
public class McViewHolder<T> extends RecyclerView.ViewHolder implements ItemEventListener<T>, ItemDataHolder<T> {

    /**
     * Holds the same view that was passed to RecyclerView.ViewHolder.
     */
    private View itemView;

    private Set<Integer> childClickIds;

    private T item;
    private int position;
    private SparseArray<View> viewCache;

    public McViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.viewCache = new SparseArray<>();

        // Both hooks run inside this constructor, before subclass field initialisers, so subclass
        // fields are not yet set when they run.
        initViews();
        bindListeners();
    }

    protected void bindListeners() {

    }

    protected void initViews() {

    }

    /**
     * Return the root view of this holder
     */
    public View getItemView() {
        return itemView;
    }

    /** Same as getView2. */
    public <V extends View> V getView(int id) {
        return getView2(id);
    }

    /**
     * Find a child view of this view holder by id, caching it after the first lookup.
     *
     * @param id id of the child view
     */
    public <V extends View> V getView2(int id) {
        // A lookup that finds no view stores null, which reads as absent, so that lookup is
        // repeated on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }
        return (V) view;
    }

    @Override
    public T getItem2() {
        return item;
    }

    /**
     * Position from the last bind. It may differ from getAdapterPosition after items move.
     */
    public int getBoundPosition() {
        return position;
    }

    /**
     * Bind the position and item data to view holder, if there would be a real update, then call
     * {@link #onItemChanged} to populate data to views.
     *
     * @param position position of this item
     * @param item     data bound to this position
     */
    @Override
    public void bind(int position, T item) {
        // item must not be null. An equal item at the same position skips onItemChanged. The first
        // bind always runs it, because the stored item starts as null.
        if (!item.equals(this.item) || position != this.position) {
            this.item = item;
            this.position = position;
            onItemChanged(position, item);
        }
    }

    /**
     * Called when the bound item or position changed, or with a payload of a partial update.
     * Override it to populate data to views.
     *
     * @param position position of this item
     * @param item     data bound to this position
     */
    @Override
    public void onItemChanged(int position, T item) {
    }

    /**
     * Add child views of current view holder whose clicks are delivered to {@link #onChildClick}.
     * <p>
     * Each child view that you want to handle callbacks should be set id (android:id="xxx"),
     * and set it clickable(android:clickable="true") if it's not be clickable by design.
     * <p>
     * It will be set OnClickListener to it.
     *
     * @param childClickIds child view ids that need to add a click listener.
     */
    public void addChildClickIds(@IdRes Integer... childClickIds) {
        // Call while the holder is being built, for example from initViews or bindListeners,
        // because McAdapter attaches child listeners right after creating the holder. Duplicate
        // ids collapse in the set.
        if (this.childClickIds == null) {
            this.childClickIds = new HashSet<>();
        }
        this.childClickIds.addAll(Arrays.asList(childClickIds));
    }

    public Set<Integer> getChildClickIds() {
        return childClickIds;
    }

    /**
     * Called when view recycled.
     */
    public void onRecycled() {
    }
    
    /**
     * @param adapter    the adapter set click
     * @param position   adapter position user clicked
     * @param item       the item data
     */
    @Override
    public void onItemClick(AdapterContext adapter, int position, T item) {
        
    }

    /**
     * @param adapter    the adapter set click
     * @param position   adapter position user long clicked
     * @param item       the item data
     * @return true if the callback consumed
     */
    @Override
    public boolean onItemLongClick(AdapterContext adapter, int position, T item) {
        return false;
    }

    /**
     * @param adapter    the adapter set click
     * @param viewId     id of this view
     * @param position   adapter position user clicked
     * @param item       the item data
     */
    @Override
    public void onChildClick(AdapterContext adapter, int viewId, int position, T item) {
        
    }
}
