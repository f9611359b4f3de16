/*
 * Opens a topic picker for a result, handing the current topic in as an extra, and has a topic
 * selection controller drive a view bound to the window's content root.
 */
package com.didi.theonebts.minecraft.produce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.produce.controller.McTopicSelectController;
import com.didi.theonebts.minecraft.produce.ui.passenger.SenseTopicView;

public class McSelectTopicActivity extends McBaseActivity {

    private McTopicSelectController controller;

    /**
     * Uses startActivityForResult, so the caller gets the outcome in onActivityResult under the
     * given request code.
     */
    public static void start(Activity context, int requestCode, McTopic topic) {
        Intent intent = new Intent(context, McSelectTopicActivity.class);
        intent.putExtra("topic", topic);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new McTopicSelectController();
        // Binds against the window's content root, which holds the whole layout from getLayoutId.
        View divPage = findViewById(android.R.id.content);
        // bindViews returns the view, which goes straight into init together with this activity.
        controller.init(this, new SenseTopicView().bindViews(divPage));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_produce_topic_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Same status bar setup as the other produce screens: transparent at 0.2, toolbar and
        // white colour.
        statusBar.setTransparent(true, 0.2f).setToolbar(R.id.mc_produce_toolbar).setColor(R.color.white).apply();
    }
}
