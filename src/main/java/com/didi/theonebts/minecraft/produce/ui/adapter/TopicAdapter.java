/*
 * Item delegate that supplies the topic row layout and creates a TopicHolder per row; that holder
 * renders the hot marker and the title and opens the topic editor on click.
 */
package com.didi.theonebts.minecraft.produce.ui.adapter;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.produce.ui.holder.TopicHolder;

public class TopicAdapter implements ItemViewDelegate<McTopic> {
    /**
     * There is no state to set up; each createViewHolder call yields a fresh holder.
     */
    public TopicAdapter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_produce_topic_item_layout;
    }

    @Override
    public McViewHolder<McTopic> createViewHolder(View itemView) {
        return new TopicHolder(itemView);
    }

    @Override
    public boolean isForViewType(int position, McTopic McRecommendTopic) {
        return false;
    }
}
