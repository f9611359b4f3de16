/*
 * Binds a list of McTopic items through PayloadAdapter and adds no behaviour of its own.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;

import com.didi.theonebts.minecraft.common.adapter.PayloadAdapter;
import com.didi.theonebts.minecraft.common.model.McTopic;

import java.util.List;

public class McTopicAdapter extends PayloadAdapter<McTopic> {
    public McTopicAdapter(Context context, List<McTopic> items) {
        super(context, items);
    }

}
