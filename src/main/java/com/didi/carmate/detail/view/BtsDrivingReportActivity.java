/*
 * Opens the driving report screen for one route and order: start packs both ids into the intent,
 * and onCreate reads them back and hands them to BtsDrivingReportC, which does the work as a
 * lifecycle observer of this activity.
 */
package com.didi.carmate.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.detail.drv.v.c.BtsDrivingReportC;
import com.didi.carmate.detail.DetailResources;

public class BtsDrivingReportActivity extends BtsBaseOpActivity {
    public static void start(Context context, String routeId, String orderId) {
        Intent intent = new Intent(context, BtsDrivingReportActivity.class);
        // The order id is only stored when the route id is non-empty, so a missing route id leaves
        // both extras out and onCreate reads null for each.
        if (!TextUtils.isEmpty(routeId)) {
            intent.putExtra("routeid", routeId);
            intent.putExtra("orderid", orderId);
        }
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendOpEventWithArgs("op_detail_driving_report");
        setContentView(DetailResources.Layout.bts_driving_report_activity);
        String routeId = getIntent().getStringExtra("routeid");
        String orderId = getIntent().getStringExtra("orderid");

        BtsDrivingReportC drivingReportController = new BtsDrivingReportC(this, routeId, orderId);
        // Registering the controller as an observer lets it receive this activity's lifecycle
        // callbacks without forwarding them here.
        getLifecycle().addObserver(drivingReportController);
    }
}
