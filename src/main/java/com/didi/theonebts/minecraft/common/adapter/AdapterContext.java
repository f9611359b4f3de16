/*
 * Lets item holders push an update for one row back to the adapter and reach its Context.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.content.Context;

public interface AdapterContext<T> {
    void updateItem(int position, T item);

    Context getContext();
}
