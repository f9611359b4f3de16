/*
 * Callbacks for a whole-row click, a long click and a click on a registered child view, each given
 * the adapter position and item.
 */
package com.didi.theonebts.minecraft.common.adapter;

public interface ItemEventListener<T> {
    void onItemClick(AdapterContext adapter, int position, T item);

    boolean onItemLongClick(AdapterContext adapter, int position, T item);

    void onChildClick(AdapterContext adapter, int viewId, int position, T item);
}
