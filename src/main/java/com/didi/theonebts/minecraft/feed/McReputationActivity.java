/*
 * Hosts a reputation detail page and forwards its lifecycle to a ReputationDetailController.
 * onCreate binds a ReputationPageView to the inflated layout and attaches it to a new controller.
 * The lifecycle methods after onCreate rely on that controller, which becomes null only at the end
 * of onDestroy. onStart records a timestamp, and onStop sends a leave event with the card id from
 * the "kbid" intent extra and the time spent in whole seconds.
 */
package com.didi.theonebts.minecraft.feed;

import android.os.Bundle;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.controller.ReputationDetailController;
import com.didi.theonebts.minecraft.feed.ui.view.ReputationPageView;

public class McReputationActivity extends McBaseActivity {
    private ReputationDetailController controller;
    /**
     * Reset in every onStart, so stay_time covers only the latest visible stretch, not the
     * activity's whole life.
     */
    private long startTime = 0l;

    public McReputationActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = findViewById(R.id.mc_reputation_layout);
        ReputationPageView mcReputationPageView = new ReputationPageView(this, view);
        controller = new ReputationDetailController(this);
        controller.onCreate2();
        controller.attachView(mcReputationPageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_reputation_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.darkStatusBarFont(true, 0.2f).setColor(R.color.white).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume3();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause3();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onLoadMore();
        // Tracking errors are printed and swallowed so they do not interrupt onStop.
        try {
            OmegaTracker.newEvent("beat_mcf_content_detail_leave_ck")
                    .putAttr("card_id", getIntent().getStringExtra("kbid"))
                    .putAttr("stay_time", Long.valueOf((System.currentTimeMillis() - startTime) / 1000L))
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        controller.onStop();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the base class and then released, so any later call
        // on it would meet null.
        controller.onDestroy3();
        super.onDestroy();
        controller = null;
    }
}
