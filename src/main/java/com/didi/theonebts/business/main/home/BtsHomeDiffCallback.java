/*
 * Compares an old and a new list of home-page item models for DiffUtil, so the RecyclerView can
 * apply only the computed changes. DiffUtil reads both sizes, then asks for each pair of positions
 * whether the two items are the same entity and, for those that are, whether their content is
 * unchanged. Both answers come from the old item's sameItem and sameContent. A null list counts as
 * empty.
 */
package com.didi.theonebts.business.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;

import java.util.List;

public class BtsHomeDiffCallback extends DiffUtil.Callback {
    private List<BtsBaseItemModel> oldItems;
    private List<BtsBaseItemModel> newItems;

    public BtsHomeDiffCallback(List<BtsBaseItemModel> olds, List<BtsBaseItemModel> news) {
        oldItems = olds;
        newItems = news;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A position beyond either list's current size answers false, so a mismatched index is
        // treated as a different item instead of throwing.
        if (getOldListSize() <= oldItemPosition || getNewListSize() <= newItemPosition) {
            return false;
        }

        BtsBaseItemModel oldItem = oldItems.get(oldItemPosition);
        BtsBaseItemModel newItem = newItems.get(newItemPosition);
        // A null old item never matches, even when the new item is also null.
        return oldItem != null ? oldItem.sameItem(newItem) : false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (getOldListSize() <= oldItemPosition || getNewListSize() <= newItemPosition) {
            return false;
        }

        BtsBaseItemModel oldItem = oldItems.get(oldItemPosition);
        BtsBaseItemModel newItem = newItems.get(newItemPosition);
        return oldItem.sameContent(newItem);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The same range guard as above, here answering with no payload.
        if (getOldListSize() <= oldItemPosition || getNewListSize() <= newItemPosition) {
            return null;
        }

        Bundle bundle = new Bundle();
        if (bundle.size() == 0) {
            return null;
        }
        return bundle;
    }
}
