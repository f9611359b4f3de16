/*
 * Item delegate for TopicSelection rows that uses the topic list layout and binds each row with a
 * TopicModelHolder.
 */
package com.didi.theonebts.minecraft.produce.ui.adapter;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.produce.model.TopicSelection;
import com.didi.theonebts.minecraft.produce.ui.holder.TopicModelHolder;

public class TopicModelAdapter implements ItemViewDelegate<TopicSelection> {
    public TopicModelAdapter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_produce_topic_list_item_layout;
    }

    @Override
    public McViewHolder<TopicSelection> createViewHolder(View itemView) {
        return new TopicModelHolder(itemView);
    }

    @Override
    public boolean isForViewType(int position, TopicSelection topicSelection) {
        // Returns true for every position and item, so this delegate accepts any TopicSelection
        // row offered to it.
        return true;
    }
}
