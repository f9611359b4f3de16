/*
 * Holds the topic-picking screen's back button and topic list; bindViews must run before either
 * getter returns a view.
 */
package com.didi.theonebts.minecraft.produce.ui.passenger;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.didi.carmate.information.R;

public class SenseTopicView {

    private ImageView backView;
    private RecyclerView topicList;

    public SenseTopicView bindViews(View view) {
        backView = (ImageView) view.findViewById(R.id.mc_produce_back);
        topicList = (RecyclerView) view.findViewById(R.id.mc_produce_topic_rv);
        return this;
    }

    public ImageView getBackView() {
        return backView;
    }

    public RecyclerView getTopicList() {
        return topicList;
    }
}
