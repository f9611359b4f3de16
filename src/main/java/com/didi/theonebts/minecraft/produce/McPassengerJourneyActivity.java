/*
 * Hosts the passenger journey screen, passing its lifecycle on to a journey controller that drives
 * a feed page view built on the content layout. onCreate creates and initialises the controller
 * before attaching the view, and a back view finishes the activity.
 */
package com.didi.theonebts.minecraft.produce;

import android.os.Bundle;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.feed.ui.view.FeedPageView;
import com.didi.theonebts.minecraft.produce.controller.McPassengerJourneyController;

public class McPassengerJourneyActivity extends McBaseActivity {
    private McPassengerJourneyController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new McPassengerJourneyController(this);
        // init runs before attachView, and the content layout is looked up only after the base
        // activity has set the layout.
        controller.init();
        View contentLayout = findViewById(R.id.mc_produce_passenger_journey_layout);

        View tipsBackView = contentLayout.findViewById(R.id.mc_produce_passenger_journey_back_view);
        tipsBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The feed page view wraps the content layout, and the controller gets it through
        // attachView.
        FeedPageView feedPageView = new FeedPageView(contentLayout);
        controller.attachView(feedPageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_produce_passenger_journey_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Transparent status bar at 0.2 with a white colour, applied by the base activity's
        // helper.
        statusBar.setTransparent(true, 0.2f).setColor(R.color.white).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop calls the controller's pause, separate from the onPause hook above.
        controller.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }
}
