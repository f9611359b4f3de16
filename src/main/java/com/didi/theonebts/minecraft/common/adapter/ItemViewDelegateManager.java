/*
 * Maps integer view types to row delegates and picks one for each item. Types are handed out in
 * order of registration, so the first delegate gets 0, the second 1, and so on.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.support.v4.util.SparseArrayCompat;

import com.didi.galrotra.framework.utils.LogUtils2;

public class ItemViewDelegateManager {

    private SparseArrayCompat<ItemViewDelegate> delegates;

    public ItemViewDelegateManager() {
        this.delegates = new SparseArrayCompat<>();
    }

    public boolean isEmpty() {
        return delegates.size() == 0;
    }

    /**
     * The new type is the current count, so keys stay 0..n-1 with no gaps; a null delegate is
     * dropped without using up a number.
     */
    public ItemViewDelegateManager addDelegate(ItemViewDelegate delegate) {
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public int getItemViewTypeFor(Object item, int position) {
        // Scans from the last registered delegate back to the first, so a later delegate wins when
        // two match the same item.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate delegate = delegates.valueAt(i);
            if (delegate.isForViewType(position, item)) {
                return delegates.keyAt(i);
            }
        }
        LogUtils2.debug("No McItemViewDelegate added that matches position=" + position + " in data source");
        // With no match, type 0 is used, which is the first registered delegate's type.
        return 0;
    }

    public ItemViewDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
