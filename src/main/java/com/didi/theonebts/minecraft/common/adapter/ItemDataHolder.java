/*
 * Contract for a row holder that takes, keeps and redraws one bound item.
 */
package com.didi.theonebts.minecraft.common.adapter;

public interface ItemDataHolder<T> {
    void bind(int position, T item);

    T getItem2();

    void onItemChanged(int position, T item);
}
