/*
 * Routes partial updates: a bind that carries payloads skips the full bind and hands just the
 * first payload to the holder's onItemChanged, so the item and position stored by bind stay as
 * they were.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class PayloadAdapter<T> extends McAdapter<T> {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPayload((McViewHolder) holder, position, payloads);
    }

    public PayloadAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void bindPayload(McViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            // Later payloads are ignored, although RecyclerView may merge several change notices
            // into one list.
            holder.onItemChanged(position, payloads.get(0));
        }
    }
}
