package com.didi.carmate.blord.profile.adapter;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.carmate.blord.profile.model.BtsBlordProfileItem;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat list of profile rows, all drawn by ProfileItemViewHolder.
 */
public class ProfileAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private Fragment fragment;

    /**
     * May become null through the constructor or setItems; getItemCount and bindViewHolder both
     * handle null.
     */
    private List<? extends ProfileBgItem> items = new ArrayList<>();

    public ProfileAdapter(Activity activity, Fragment fragment, List<ProfileBgItem> items) {
        this.activity = activity;
        this.fragment = fragment;
        // The list is kept by reference, so later changes to it show only after the adapter is
        // notified.
        this.items = items;
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Does not notify the RecyclerView; the caller must trigger a refresh.
     */
    public void setItems(List<? extends ProfileBgItem> items) {
        this.items = items;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of the View to
     * avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // viewType is ignored, so every row uses the same holder class.
         return createItemViewHolder(parent,viewType);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} (RecyclerView)
     * which will have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindViewHolder((BaseProfileViewHolder) holder, position);
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Returns the default single type, which matches createItemViewHolder ignoring viewType.
        return super.getItemViewType(position);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public BaseProfileViewHolder createItemViewHolder(ViewGroup parent,int viewType){
        return new ProfileItemViewHolder(parent);
    }

    public void bindViewHolder(BaseProfileViewHolder viewHolder, int position) {
        if (items != null) {
            // Every element must be a BtsBlordProfileItem; any other ProfileBgItem throws
            // ClassCastException here.
            BtsBlordProfileItem data = (BtsBlordProfileItem) items.get(position);
            ((ProfileItemViewHolder) viewHolder).bind(data);
        }
    }
}
