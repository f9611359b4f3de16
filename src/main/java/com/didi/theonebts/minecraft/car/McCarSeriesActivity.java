/*
 * Opens the detail page for one car series: start() puts the series id and the source page into
 * string extras, and onCreate reads them, binds a McCarSeriesListView to the layout and creates a
 * McCarSeriesController for that id before handing it the view. A page-view event carrying both
 * values is sent once per onCreate. Intents delivered later to the running instance go to the
 * controller's handleIntent, and resume, pause and destroy are forwarded to it as well.
 */
package com.didi.theonebts.minecraft.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.controller.McCarSeriesController;
import com.didi.theonebts.minecraft.car.ui.view.McCarSeriesListView;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;

/**
 * 车型
 */
public class McCarSeriesActivity extends McBaseActivity {

    private McCarSeriesController controller;

    /**
     * Read from the launching intent; stays null when there is no intent or no "series_id" extra.
     */
    private String seriesId;

    public McCarSeriesActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void start(Context context, String seriesId, String pageSource, boolean newTask) {
        Intent intent = new Intent(context, McCarSeriesActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("series_id", seriesId);
        intent.putExtra("page_source", pageSource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        McCarSeriesListView view = new McCarSeriesListView(this);
        view.bindViews(findViewById(R.id.mc_car_series_layout));
        // The empty default survives only when there is no intent at all; an intent without the
        // extra sets this to null, and that null is what the event sends.
        String pageSource = "";
        if (getIntent() != null) {
            seriesId = getIntent().getStringExtra("series_id");
            pageSource = getIntent().getStringExtra("page_source");
        }
        controller = new McCarSeriesController(this, seriesId);
        controller.onCreate2();
        controller.setView(view);
        OmegaTracker.newEvent("beat_mcf_car_series_sw")
                .put("car_series_id", seriesId)
                .put("from_source", pageSource)
                .send();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_car_series_detail_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.a(true, 0.2f).p(R.id.mc_car_series_toolbar).f();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the controller sees the new intent; the seriesId field and the tracking event are
        // not refreshed here.
        controller.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy3();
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

}
