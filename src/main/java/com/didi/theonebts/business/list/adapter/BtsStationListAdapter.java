/*
 * RecyclerView adapter for a station list in which a single row type, TYPE_ORDER_STATE, is shown
 * by an AutoMatchAddStationHolder. The adapter remembers where that row was last bound, and its
 * public methods (start, pause, refresh, destroy, station selection, expand and collapse, guide
 * handling) look the holder up again at that position and act on it. When the holder is not
 * currently attached, each of these calls does nothing.
 */
package com.didi.theonebts.business.list.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.theonebts.business.list.BaseListAdapter;
import com.didi.theonebts.business.list.holder.AutoMatchAddStationHolder;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;

import java.util.ArrayList;

public class BtsStationListAdapter extends BaseListAdapter {
    /**
     * Passed to every add-station holder when it is created, so station additions are reported
     * back to the owner of this adapter.
     */
    AutoMatchAddStationHolder.AddStationListener callback;

    public BtsStationListAdapter(AutoMatchAddStationHolder.AddStationListener listener) {
        // Starts with an empty item list; rows appear only after onStationsChanged.
        super(new ArrayList<ListItem>());
        callback = listener;
    }

    /**
     * Replaces all items from the model and redraws every row; listModel must not be null.
     */
    public void onStationsChanged(BtsDriverListModel listModel) {
        setItems(listModel.getListItems());
        notifyDataSetChanged();
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        switch (i) {
            case ListItem.TYPE_ORDER_STATE:
                // The holder gets the RecyclerView and the callback, and its scan animation starts
                // as soon as it is created, before any bind.
                AutoMatchAddStationHolder addStationHolder = new AutoMatchAddStationHolder(viewGroup);
                holder = addStationHolder;
                addStationHolder.setRecyclerView(recyclerView);
                addStationHolder.setListener(callback);
                addStationHolder.startScanAnim();
                break;
            default:
                holder = super.onCreateViewHolder(viewGroup, i);
                break;
        }

        return holder;
    }

    // adapter position of the add-station holder, -1 until it is bound
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ListItem item = items.get(i);
        switch (holder.getItemViewType()) {
            case ListItem.TYPE_ORDER_STATE:
                // Records the position so later calls can find this holder; if the row moves, the
                // value only changes when it is bound again.
                selectedPosition = i;
                ((AutoMatchAddStationHolder) holder).bind((ListState) item);
                break;
            default:
                // Only non-station rows use the base binding; the add-station row is bound here
                // alone.
                super.onBindViewHolder(holder, i);
                break;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {

    }

    /**
     * Restarts the scan animation when the screen starts; onPause stops it.
     */
    public void onStart() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            currentHolder.startScanAnim();
        }
    }


    public void onPause() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            currentHolder.stopScanAnim();
        }

    }

    public void onRefresh() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            // Marks the holder done and redraws all rows; if no holder is found, nothing is
            // redrawn.
            currentHolder.setStateDone();
            notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            // Puts the holder into its failed state when the screen is destroyed.
            currentHolder.setStateFailed();
        }
    }

    public void setItemState(boolean add, int index) {
        // A negative index is ignored before any holder lookup.
        if (index < 0) return;
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            currentHolder.selectStationByIndex(add, index);
        }
    }

    public void updatePoint(boolean add, @NonNull BtsStationPoint point) {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            currentHolder.selectStation(add, point);
        }
    }

    public void expand() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            // Expanding updates the scan animation, while collapse puts the holder into its
            // stopped state.
            currentHolder.updateScanAnim();
        }
    }

    public void collapse() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            currentHolder.setStateStopped();
        }
    }


    /**
     * Returns false when no holder is found; otherwise returns the holder's toggleGuide result for
     * this kind of tap.
     */
    public boolean canHandle(boolean isLongTap) {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        return currentHolder != null && currentHolder.toggleGuide(isLongTap);
    }

    /**
     * Dismisses the holder's guide if the holder is still attached.
     */
    public void release() {
        AutoMatchAddStationHolder currentHolder = findCurrentHolder();
        if (currentHolder != null) {
            currentHolder.dismissGuide();
        }
    }

    /**
     * Returns null before the adapter is attached to a RecyclerView, before the station row has
     * been bound (position -1), or when the view at that position is not laid out or is of another
     * type.
     */
    private AutoMatchAddStationHolder findCurrentHolder() {
        if (recyclerView != null && -1 != selectedPosition) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            return holder instanceof AutoMatchAddStationHolder ? (AutoMatchAddStationHolder) holder : null;
        }
        return null;
    }
}
