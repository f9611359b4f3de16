/*
 * Raw-typed PayloadAdapter for McKbEightType items that routes the payload form of
 * onBindViewHolder straight to bindPayload.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.adapter.PayloadAdapter;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;

import java.util.List;

public class McKbEightTypeAdapter extends PayloadAdapter {
    private final Context hostContext;
    private final List<McKbEightType> eightTypes;

    public McKbEightTypeAdapter(Context context, List items) {
        super(context, items);
        this.hostContext = context;
        // Points to the same list as the base adapter's items field, so changes made through
        // either field appear in both.
        this.eightTypes = this.items;
    }

    @Override
    public void bindPayload(McViewHolder holder, int position, List payloads) {
        super.bindPayload(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Every holder passed here must be an McViewHolder, or the cast throws ClassCastException.
        bindPayload((McViewHolder) holder, position, payloads);
    }

}
