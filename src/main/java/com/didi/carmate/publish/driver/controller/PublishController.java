/*
 * Builds the publish area's rows once from the model's view ids and refreshes their contents from
 * the model and controller on each later call. initRouteArea creates one row per id in config
 * order, keyed in a LinkedHashMap so refresh walks them in that same order; bind must run first,
 * since rows are added to its area. Row taps go to the controller, and route results arrive
 * through onActivityResult and flow into the model.
 */
package com.didi.carmate.publish.driver.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.core.PubBaseView;
import com.didi.carmate.publish.driver.data.DriverPubModel;
import com.didi.carmate.publish.driver.model.BtsPubDriverCalCostInfo;
import com.didi.carmate.publish.driver.model.RouteIntentHelper;
import com.didi.carmate.publish.widget.pubarea.PubAreaConfig;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaSettingItemView;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaStartEndAddrItemView;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaTextItemView;
import com.didi.carmate.publish.widget.pubarea.item.PubAreaValueItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The publish area of the driver's publish page: one row per view id of the model's area config
 * (8 the route, 5 the seats, 7 the settings); a tap on a row goes to the controller.
 */
public class PublishController extends PubBaseView {

    private final DriverPubModel model;
    private final BtsPubDriverController controller;
    private final BtsPubDriverController.TitleCallback titleCallback;
    /**
     * Insertion-ordered, so a row's index in the refresh loop equals its place in the config list;
     * keyed by view id, so a repeated id keeps a single entry.
     */
    private final Map<Integer, PubAreaItem> rows = new LinkedHashMap<>();
    private LinearLayout area;
    private TraceService traceService;

    public PublishController(FragmentActivity activity, DriverPubModel model, BtsPubDriverController controller,
                             BtsPubDriverController.TitleCallback titleCallback) {
        this.model = model;
        this.controller = controller;
        this.titleCallback = titleCallback;
    }

    @Override
    public void bind(View root) {
        area = root.findViewById(R.id.bts_pub_driver_area);
    }

    public void setTraceService(TraceService traceService) {
        this.traceService = traceService;
    }

    public void initRouteArea(boolean hasRoute, int entrance) {
        Logger.get().info("PublishController", "[initRouteArea] hasRoute=" + hasRoute + " entrance=" + entrance);
        // Rows are built only on the first call; later calls just refresh, so the config's ids are
        // read once.
        if (rows.isEmpty()) {
            Context context = area.getContext();
            for (final int viewId : model.getAreaConfig().getViewIds()) {
                // Id 8 gets the start-end row, 7 the setting row and any other id a text row; with
                // ids 8, 5, 7 that gives route, text, setting.
                View row = viewId == 8 ? new BtsPubAreaStartEndAddrItemView(context)
                        : viewId == 7 ? new BtsPubAreaSettingItemView(context) : new BtsPubAreaTextItemView(context);
                row.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // viewId is final per loop pass, so each row reports its own id; the
                        // second argument is always null here.
                        controller.onItemClick(viewId, null);
                    }
                });
                area.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                rows.put(viewId, (PubAreaItem) row);
            }
        }
        refreshRouteArea();
    }

    @SuppressWarnings("unchecked")
    public void refreshRouteArea() {
        PubAreaConfig.Callback config = model.getAreaConfig();
        int position = 0;
        for (Map.Entry<Integer, PubAreaItem> row : rows.entrySet()) {
            // A fresh item is made for each row on every refresh and bound with the model's data
            // and its running position, 0 for the first row and 1 for the second.
            PubAreaItem item = controller.createItem(row.getKey());
            // Items that are not value items are skipped, but position still advances for them.
            if (item instanceof PubAreaValueItem) {
                item.bind(config.getItemModel(row.getKey()), position);
                ((PubAreaValueItem) item).applyTo(row.getValue());
            }
            position++;
        }
    }

    public void onCostUpdated() {
        refreshRouteArea();
    }

    /**
     * 8 opens the route page; 7 the page of the settings that the last price answer names.
     */
    public void onAreaItemClick(int viewId, int from) {
        if (viewId == 8) {
            // Passes the current route so the route page can open with it.
            titleCallback.jumpToSug(model.getAddress());
        } else if (viewId == 7) {
            BtsPubDriverCalCostInfo info = model.getCostInfo();
            // Without an answer or its setting config, the tap does nothing.
            if (info != null && info.travelSettingConfig != null) {
                Dispatcher.getInstance().dispatch(area.getContext(), info.travelSettingConfig.url);
            }
        }
    }

    /**
     * The route page's answer (request 131): the chosen route.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result whose extras hold a route changes the model; setAddress then notifies
        // the model's listener.
        if (resultCode == Activity.RESULT_OK && data != null && RouteIntentHelper.getRoute(data.getExtras()) != null) {
            model.setAddress(RouteIntentHelper.getRoute(data.getExtras()));
        }
    }
}
