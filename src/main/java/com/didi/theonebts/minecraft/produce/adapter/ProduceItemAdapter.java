/*
 * Binds a list of TopicSelection items through PayloadAdapter and adds no behaviour of its own.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;

import com.didi.theonebts.minecraft.common.adapter.PayloadAdapter;
import com.didi.theonebts.minecraft.produce.model.TopicSelection;

import java.util.List;

public class ProduceItemAdapter extends PayloadAdapter<TopicSelection> {
    public ProduceItemAdapter(Context context, List<TopicSelection> items) {
        super(context, items);
    }

}
