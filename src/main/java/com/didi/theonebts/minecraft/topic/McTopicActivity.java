/*
 * Hosts the topic detail page: it takes the mc_topic_layout view, wraps it in a McTopicPageView,
 * and hands that view to a TopicDetailController. The controller is created and started in
 * onCreate. It then receives the activity's resume, pause and destroy callbacks, each after the
 * matching superclass call.
 */
package com.didi.theonebts.minecraft.topic;

import android.os.Bundle;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.topic.controller.TopicDetailController;
import com.didi.theonebts.minecraft.topic.view.McTopicPageView;

public class McTopicActivity extends McBaseActivity {

    private TopicDetailController controller;

    public McTopicActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource handed to the base activity through this override.
        return R.layout.mc_topic_layout;
    }

    @Override
    protected void initStatusBar() {
        // Base setup runs first, then the toolbar id is passed into the statusBar chain.
        super.initStatusBar();
        statusBar.a(true, 0.2f).p(R.id.mc_topic_toolbar).f();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View page = findViewById(R.id.mc_topic_layout);
        McTopicPageView topicPageView = new McTopicPageView(this, page);

        controller = new TopicDetailController(this);
        // onCreate2 runs before bindView, so the controller is set up before it receives its view.
        controller.onCreate2();
        controller.bindView(topicPageView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded only when a controller exists, as in onPause and onDestroy.
        if (controller != null) {
            controller.onResume3();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause3();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy3();
        }
    }
}
