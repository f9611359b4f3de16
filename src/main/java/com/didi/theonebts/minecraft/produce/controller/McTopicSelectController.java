/*
 * Builds the topic-picker list. The topic passed in the launching intent under "topic" marks which
 * entry is selected. Recommended topics come from the local store first and are loaded from the
 * network only when the store reports nothing. The list always opens with a "no topic" entry,
 * followed by the recommended topics, with the one whose id matches the passed topic marked as
 * selected. init must run first, because the load callbacks use the view and store it sets. The
 * lifecycle hooks do nothing.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.produce.adapter.ProduceItemAdapter;
import com.didi.theonebts.minecraft.produce.model.McRecommendTopicData;
import com.didi.theonebts.minecraft.produce.model.TopicSelection;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicCallback;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicListener;
import com.didi.theonebts.minecraft.produce.ui.adapter.TopicModelAdapter;
import com.didi.theonebts.minecraft.produce.ui.passenger.SenseTopicView;

import java.util.ArrayList;

public class McTopicSelectController implements LifecycleCallback {

    private McProduceStore store;
    private McTopic selectedTopic;

    private SenseTopicView view;

    public void init(Activity activity, SenseTopicView view) {
        this.view = view;
        store = new McProduceStore(activity.getApplicationContext());

        Intent intent = activity.getIntent();
        // The extra may be missing, leaving selectedTopic null; then no entry is marked selected.
        selectedTopic = (McTopic) intent.getSerializableExtra("topic");

        // 返回按钮
        view.getBackView().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                activity.finish();
            }
        });


        // Cache first: onEmpty falls through to the network load, while cached data is shown
        // directly.
        store.readRecommendTopic(new RecommendTopicListener() {
            @Override
            public void onEmpty() {
                // 没本地缓存，从网络加载
                loadRecommendTopics();
            }

            @Override
            public void onRecommendTopicLoaded(McRecommendTopicData data) {
                // 直接显示
                showRecommendTopics(data);
            }
        });
    }

    private void loadRecommendTopics() {
        store.loadRecommendTopic(new RecommendTopicCallback() {
            @Override
            public void onError(int errno, String error) {
                // On a network error the list still appears, holding only the "no topic" entry.
                showRecommendTopics(null);
            }

            @Override
            public void onRecommendTopicLoaded(McRecommendTopicData data) {
                showRecommendTopics(data);
            }
        });
    }

    /**
     * Example: recommended ids A and B with passed topic B gives "no topic", then A as a plain
     * topic, then B as selected. Ids are compared with TextUtils.equals, so a null id matches only
     * another null id.
     */
    private void showRecommendTopics(McRecommendTopicData data) {
        ArrayList<TopicSelection> list = new ArrayList<>();
        list.add(new TopicSelection(TopicSelection.TYPE_NO_TOPIC, null));
        if (data != null) {
            for (McTopic topic : data.recommendTopicInfoList) {
                list.add(new TopicSelection(selectedTopic != null && TextUtils.equals(selectedTopic.topicId, topic.topicId) ? TopicSelection.TYPE_SELECTED : TopicSelection.TYPE_TOPIC, topic));
            }
        }

        // A new layout manager and adapter are set on each call, replacing whatever the list
        // showed before.
        view.getTopicList().setLayoutManager(new LinearLayoutManager(view.getTopicList().getContext()));
        ProduceItemAdapter mAdapter = new ProduceItemAdapter(view.getTopicList().getContext(), list);
        mAdapter.register(new TopicModelAdapter());
        view.getTopicList().setAdapter(mAdapter);
    }

    /**
     * The lifecycle hooks are left empty, so the controller does no work of its own on create,
     * resume, pause or destroy.
     */
    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onDestroy3() {

    }
}
