/*
 * Shows candidate routes for an order on a map, lets the passenger pick one, and reports the
 * choice back through a ChooseRouteInfoCallback. The order stage selects one of two flows. In the
 * waiting-for-pickup flow, RouteRequester makes one route request. In the on-trip flow,
 * MultiRouteDataManager keeps polling and RouteOverlayManager draws the routes and the car marker.
 * Results from both flows, along with selection outcomes, stage changes and eta/distance
 * broadcasts, become Message codes that MessageHandler handles on the main looper. Shared state
 * lives in currentResponse and the resumed, destroyed and routeSelected flags. chooserView exists
 * only after the map-ready callback, and releaseResources runs once, either from onPause while
 * finishing or from onDestroy.
 */
package com.didi.sdk.psgroutechooser.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.ab;
import com.didi.sdk.apm.n;
import com.didi.sdk.psgroutechooser.ChooseRouteParams;
import com.didi.sdk.psgroutechooser.R;
import com.didi.sdk.psgroutechooser.RouteChooserEntry;
import com.didi.sdk.psgroutechooser.bean.ChooseRouteInfo;
import com.didi.sdk.psgroutechooser.bean.EntranceShowInfo;
import com.didi.sdk.psgroutechooser.bean.OrderStageInfo;
import com.didi.sdk.psgroutechooser.bean.OutRouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.MultiRouteResponse;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteLocationUpdate;
import com.didi.sdk.psgroutechooser.bean.route.RouteSummary;
import com.didi.sdk.psgroutechooser.callbacks.ChooseRouteInfoCallback;
import com.didi.sdk.psgroutechooser.callbacks.IPushAbilityProvider;
import com.didi.sdk.psgroutechooser.callbacks.MultiRouteCallback;
import com.didi.sdk.psgroutechooser.callbacks.RealTimeInfoGetter;
import com.didi.sdk.psgroutechooser.callbacks.RouteSelectCallback;
import com.didi.sdk.psgroutechooser.gesture.MapGestureListener;
import com.didi.sdk.psgroutechooser.listener.RouteChooserCallback;
import com.didi.sdk.psgroutechooser.manager.RouteOverlayManager;
import com.didi.sdk.psgroutechooser.manager.data.MultiRouteDataManager;
import com.didi.sdk.psgroutechooser.request.RouteRequester;
import com.didi.sdk.psgroutechooser.request.RouteRequesterImpl;
import com.didi.sdk.psgroutechooser.ui.debug.RouteChooserDebugCfgActivity;
import com.didi.sdk.psgroutechooser.ui.marker.RouteChooserMarkManager;
import com.didi.sdk.psgroutechooser.ui.strategy.OnTripStrategy;
import com.didi.sdk.psgroutechooser.ui.strategy.RouteStageStrategy;
import com.didi.sdk.psgroutechooser.ui.strategy.WaitPickStrategy;
import com.didi.sdk.psgroutechooser.util.ChooserPrefs;
import com.didi.sdk.psgroutechooser.util.ConditionUtil;
import com.didi.sdk.psgroutechooser.util.DensityUtil;
import com.didi.sdk.psgroutechooser.util.LogUtil;
import com.didi.sdk.psgroutechooser.util.RouteChooserTracker;
import com.didi.sdk.psgroutechooser.util.TraceIdGenerator;
import com.didi.sdk.psgroutechooser.widget.CommonDialog;
import com.didi.sdk.psgroutechooser.widget.MTabItem;
import com.didi.sdk.psgroutechooser.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the RouteChooserCallback for the chooser view, so taps on refresh, select, back and
 * price info come back to the methods below. Most fields are filled in onCreate or in the
 * map-ready callback, so members check them for null before use.
 */
public class RouteChooserActivity extends Activity implements RouteChooserCallback {

    private MapView mapView;
    private RouteChooserView chooserView;
    
    private RouteRequester requestManager;
    private MultiRouteDataManager multiRouteDataManager;
    private RouteOverlayManager routeOverlayManager;
    /**
     * Static and public, so it outlives this instance. Each onCreate reassigns it from the order
     * stage. registerEtaEdaReceiver, sendEtaEdaControl, handleOrderStageChange and
     * onSelectRouteClick dereference it without a null check, so it must be set before any of them
     * runs.
     */
    public static RouteStageStrategy routeStrategy;

    private EtaEdaReceiver etaEdaReceiver;

    private ChooseRouteParams params;
    private ChooseRouteInfoCallback routeCallback;
    private OrderStageInfo orderStageInfo;
    private IPushAbilityProvider pushAbilityProvider;

    /**
     * Route set currently on screen. In the waiting flow it is written by handler code 102, and in
     * the on-trip flow by SearchMultiRouteCallback. It is read by handleBackExit, the select sync,
     * RequestRealTimeInfoGetter and mock-location updates.
     */
    private MultiRouteResponse currentResponse;
    private CommonDialog selectRouteDialog;
    private CommonDialog tipDialog;

    /**
     * Raw counters for the map gesture callbacks. onDestroy reports them, but only those above
     * zero.
     */
    private int tapCount;
    private int mapScrollCount;
    private int mapZoomCount;

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread, whichever thread a
     * requester or data-manager callback fires on.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper());

    /**
     * Time of the last accepted refresh. onRefreshRoutes compares against it to enforce a 5-second
     * throttle on manual refreshes.
     */
    private long lastRefreshTime = 0L;
    /**
     * Static, so the 10-second on-trip reselection throttle in onSelectRouteClick carries over to
     * a new activity instance in the same process. At 0 the difference is huge, so the first
     * selection is never blocked.
     */
    private static long lastSelectTime;
    /**
     * Keeps the price tip to once per instance. ChooserPrefs separately decides whether it is due
     * for this phone number.
     */
    private boolean hasShownPriceTip = false;

    /**
     * Volatile because search and select callbacks may read these flags off the main thread.
     * resumed gates toasts and dialogs, destroyed blocks delayed finishes, and routeSelected makes
     * on-trip polling results be ignored after a successful selection.
     */
    private volatile boolean resumed;
    private volatile boolean destroyed = false;
    private volatile boolean routeSelected = false;
    /**
     * State used only by the gesture listener in registerMapGestureListener to decide when to
     * count scrolls and zoom-like gestures.
     */
    private boolean mapTouched = false;
    private boolean mapLongPressing = false;
    private boolean mapDragging = false;
    private boolean mapMoveGesture = false;

    /**
     * Position in the first route's points used when mock location is on. It advances by one on
     * every updateLocation call in mock mode.
     */
    private int mockLocationIndex = 0;
    /**
     * Guards releaseResources so it runs exactly once: from onPause when the activity is
     * finishing, otherwise from onDestroy.
     */
    private boolean releasedFlag = false;

	/**
	 * Static application context assigned at the top of onCreate.
	 * SearchMultiRouteCallback.updateLocation reads it to check the mock-location debug setting.
	 */
	public static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	appContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        // Reset at each creation so results from a fresh on-trip poll are accepted again.
        routeSelected = false;
        RouteChooserEntry.enabled = true;
        com.didi.sdk.g.a_2.a_3 listener = com.didi.sdk.g.a_2.a().b();
        if (listener != null) {
            listener.a(this);
        }
        destroyed = false;
        setContentView(R.layout.activity_route_chooser);
        // Must run before createRouteStrategy, which switches on orderStageInfo.stage. That means
        // an OrderStageInfo must come either from the intent or from RouteChooserEntry.
        parseIntentParams();
        routeStrategy = createRouteStrategy();
        if (routeStrategy.isOnTrip()) {
            RouteChooserTracker.trackOnTripPageCreate();
        } else {
            RouteChooserTracker.trackWaitPickPageCreate();
        }
        // The receiver registration and control code 1 both take effect only when
        // routeStrategy.isNeedEtaEdaData() is true.
        registerEtaEdaReceiver();
        sendEtaEdaControl(1);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.a(MapVendor.DIDI);
        mapView.a(savedInstanceState);
        requestManager = new RouteRequesterImpl();
        requestManager.init(getApplicationContext());
        // 地图加载完成后添加route
        mapView.a(new com.didi.common.map.g() {

            @Override
            public void a(Map map) {
                RouteChooserMarkManager.getInstance().init(getApplicationContext(), mapView.getMap());
                registerMapGestureListener(map);
                disableMapControls(map);
                chooserView = new RouteChooserViewImpl(RouteChooserActivity.this, mapView.getMap(),
                        findViewById(R.id.main_page), RouteChooserActivity.this, routeStrategy);
                chooserView.setParams(params);
                setupRouteSearch();
            }
        });
        LogUtil.log("-- RouteChooserActivity-onCreate(): isOnTrip = " + routeStrategy.isOnTrip() + " --");
    }

    /**
     * Fills the chooser view from params and the order stage, then starts the flow that fits the
     * strategy. It requires chooserView, params and orderStageInfo to be non-null, so it is only
     * called from the map-ready callback.
     */
    public void setupRouteSearch() {
        chooserView.setLicensePlateNum(params.getLicensePlateNum());
        chooserView.setCarColorAndBrand(params.getCarColorAndBrand());
        chooserView.setTipContent(params.getTipContent());
        chooserView.setOrderStageInfo(orderStageInfo.orderStageInfo());
        // May already schedule a finish for an ended order. The route request below is still
        // issued either way.
        handleOrderStageChange(orderStageInfo.currentOrderStage);
        if (!routeStrategy.isOnTrip()) {
            LogUtil.log("-- RouteChooserActivity-start(): run requestRouteData() --");
            // Waiting flow: a one-shot request with auto-select on and auto-refresh off. Its
            // start, success and failure return as handler codes 101, 102 and 103.
            requestRoutes(true, false, true);
        } else {
            LogUtil.log("-- RouteChooserActivity-start(): run MultiRouteDataManager() --");
            // On-trip flow: MultiRouteDataManager polls through SearchMultiRouteCallback and asks
            // RequestRealTimeInfoGetter for the group id of the routes on screen.
            // RouteOverlayManager draws the polylines and the car marker.
            multiRouteDataManager = new MultiRouteDataManager(getApplicationContext(), params,
                    new SearchMultiRouteCallback(), new RequestRealTimeInfoGetter());
            routeOverlayManager = new RouteOverlayManager(getApplicationContext(),
                    mapView.getMap());
            // Initial padding of 20, 20, 70 and 190 dp. onPanelLayoutChanged later replaces the
            // last value with the chooser panel's measured bottom height.
            routeOverlayManager.setPadding(DensityUtil.dp2px(getApplicationContext(), 20),
                    DensityUtil.dp2px(getApplicationContext(), 20),
                    DensityUtil.dp2px(getApplicationContext(), 70),
                    DensityUtil.dp2px(getApplicationContext(), 190));
            // Uses the bundled driver icon unless params supplies a car marker bitmap.
            com.didi.map.outer.model.c_2 markerIcon = com.didi.map.outer.model.d_2
                    .a(R.drawable.route_chooser_fastcar_driver_default_icon);
            if (params != null && params.getCarMarkerBitmap() != null) {
                Bitmap bitmap = params.getCarMarkerBitmap();
                markerIcon = com.didi.map.outer.model.d_2.a(bitmap);
            }
            routeOverlayManager.setCarMarkerIcon(markerIcon);
            routeOverlayManager.addCarMarker();
            // Tapping a drawn route highlights it and selects the matching tab. The polyline's
            // value is turned into the same string id that tabs use.
            routeOverlayManager.setOnPolylineClickListener(new DidiMap.o() {

                @Override
                public void a(ab polyline, com.didi.map.outer.model.LatLng latLng) {
                    final long routeId = polyline.a();
                    // The highlight, tab selection and tracking run through runOnUiThread because
                    // they touch views. The tracking call passes 0 as its first argument.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.log("-- onPolylineClick() ,routeId = " + routeId + " --");
                            routeOverlayManager.highlightRoute(String.valueOf(routeId));
                            chooserView.selectTab(String.valueOf(routeId));
                            MTabItem selectTab = chooserView.getSelectedTab();
                            RouteInfo selectRouteInfo = selectTab.getRouteInfo();
                            RouteChooserTracker.trackRouteTabClick(0,
                                    selectRouteInfo.routeId, selectTab.getIndex(), selectRouteInfo.routeLabel,
                                    selectRouteInfo.eta, selectRouteInfo.eda);
                        }

                    });

                }

            });
            // Set before start so the provider is already there for the first poll.
            multiRouteDataManager.setPushAbilityProvider(pushAbilityProvider);
            multiRouteDataManager.start();
        }
    }

    /**
     * Waiting flow goes through handleBackExit, which may keep the page open behind a confirm
     * dialog. On trip, or with no strategy, the activity simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (routeStrategy != null) {
            if (!routeStrategy.isOnTrip()) {
                RouteChooserTracker.trackWaitPickBack();
                handleBackExit();
            } else {
                RouteChooserTracker.trackOnTripBack();
                finish();
            }
        } else {
            finish();
        }
        LogUtil.log("--RouteChooserActivity--onBackPressed() was called--");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.a();
        }
        LogUtil.log("--RouteChooserActivity--onStart() was called--");
    }

    /**
     * Resumes polling, refreshing and the map, and re-checks the order stage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("--RouteChooserActivity--onResume() was called--");
        resumed = true;
        // Re-running the stage check here matters because showTipAndFinish skips the toast and the
        // delayed finish while paused. A stage change that arrived in the background is handled
        // once the page is visible again.
        if (orderStageInfo != null) {
            handleOrderStageChange(orderStageInfo.currentOrderStage);
        }
        // Control code 3 is sent on resume, the counterpart to code 2 in onPause.
        sendEtaEdaControl(3);
        if (routeStrategy != null) {
            if (routeStrategy.isOnTrip()) {
                RouteChooserTracker.trackOnTripPageResume();
            } else {
                RouteChooserTracker.trackWaitPickPageResume();
            }
        }
        // On-trip only. Unpausing and requesting straight away keeps the routes from staying stale
        // after the page comes back.
        if (multiRouteDataManager != null) {
            multiRouteDataManager.setPaused(false);
            multiRouteDataManager.requestImmediately();
        }
        if (routeOverlayManager != null) {
            routeOverlayManager.refresh();
        }
        if (chooserView != null) {
            chooserView.startAutoRefresh(true);
        }
        if (mapView != null) {
            mapView.b();
        }
    }

    /**
     * Pauses polling and the map, and releases everything early when the activity is finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("--RouteChooserActivity--onPause() was called--" + "isFinishing()--"
                + isFinishing());
        resumed = false;
        sendEtaEdaControl(2);
        if (routeStrategy != null) {
            if (routeStrategy.isOnTrip()) {
                RouteChooserTracker.trackOnTripPagePause();
            } else {
                RouteChooserTracker.trackWaitPickPagePause();
            }
        }
        if (multiRouteDataManager != null) {
            multiRouteDataManager.setPaused(true);
        }
        if (mapView != null) {
            mapView.c();
        }
        // Releasing here stops polling and the broadcast receiver before onDestroy. releasedFlag
        // stops onDestroy from doing it a second time.
        if (this.isFinishing()) {
            releasedFlag = true;
            releaseResources();
        }
    }

    /**
     * Apart from clearing RouteChooserEntry.enabled, every teardown step sits inside the
     * routeCallback check, so it runs only when parseIntentParams found a callback. The data
     * manager is stopped only while it reports running.
     */
    private void releaseResources() {
        RouteChooserEntry.enabled = false;
        if (routeCallback != null) {
            // 清空RealTimeInfoGetter
            routeCallback.setRealTimeInfoGetter(null);
            if (requestManager != null) {
                requestManager.release();
            }
            // 路线选择页面退出时,【不管状态】都需要通知请求方eta＆eda的刷新已经停止
            sendEtaEdaControl(4);
            unregisterEtaEdaReceiver();
            RouteChooserMarkManager.getInstance().release();
            if (routeOverlayManager != null) {
                routeOverlayManager.destroy();
            }
            if (multiRouteDataManager != null && multiRouteDataManager.isRunning()) {
                multiRouteDataManager.stop();
                multiRouteDataManager = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("--RouteChooserActivity--onStop() was called--");
        if (mapView != null) {
            mapView.d();
        }
    }

    /**
     * Sends release work if onPause did not, reports gesture totals, then marks the instance
     * destroyed so pending delayed finishes and late select results are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	LogUtil.log("--RouteChooserActivity--onDestroy() was called--");
        if (!releasedFlag) {
            releasedFlag = true;
            releaseResources();
        }
        // Gesture totals are reported with type 0 for scroll, 1 for zoom and 2 for tap.
        if (mapScrollCount > 0) {
            RouteChooserTracker.trackMapGesture(mapScrollCount, 0);
        }
        if (mapZoomCount > 0) {
            RouteChooserTracker.trackMapGesture(mapZoomCount, 1);
        }
        if (tapCount > 0) {
            // Integer division halves the tap count. For example, 7 taps are reported as 3.
            RouteChooserTracker.trackMapGesture((tapCount / 2), 2);
        }
        destroyed = true;
        if (mapView != null) {
            mapView.e();
        }
    }

    /**
     * Restarts the chooser view's auto refresh, which onSelectRouteClick and a failed request
     * (code 103) stop.
     */
    @Override
    public void resumeAutoRefresh() {
        if (chooserView != null) {
            // 恢复自动刷新
            chooserView.startAutoRefresh(true);
        }
    }

    /**
     * Type 0 is a manual tap and is throttled to one every 5 seconds. For example, with the last
     * refresh at t=0, a tap at 3000 ms gives 3000, which is not over 5000, so a warning toast
     * shows. A tap at 6000 ms requests again. Type 1 always refreshes and resets the timer. Any
     * other type is ignored.
     */
    @Override
    public void onRefreshRoutes(int refreshType) {
        if (refreshType == 0) {
            if (System.currentTimeMillis() - lastRefreshTime > 5 * 1000) {
                RouteChooserTracker.trackRefreshClick(1);
                lastRefreshTime = System.currentTimeMillis();
                requestRoutes(false, true, true);
            } else {
                MToast.showShortWarning(getApplicationContext(),
                        getString(R.string.route_chooser_multi_route_no_change_tips_str));
                RouteChooserTracker.trackRefreshClick(0);
            }
        } else if (refreshType == 1) {
            lastRefreshTime = System.currentTimeMillis();
            requestRoutes(false, true, true);
        }
    }

    @Override
    public void onBackClick() {
        if (routeStrategy != null) {
            if (!routeStrategy.isOnTrip()) {
                RouteChooserTracker.trackWaitPickBack();
                handleBackExit();
                return;
            } else {
                RouteChooserTracker.trackOnTripBack();
            }
        }
        finish();
    }

    /**
     * Does nothing in the waiting flow, where no overlay manager exists. On trip, it matches the
     * bottom padding to the panel height and refits the camera.
     */
    @Override
    public void onPanelLayoutChanged() {
        if (routeOverlayManager == null) {
            return;
        }
        int verticalOffset = chooserView.getBottomHeight();
        routeOverlayManager.setPadding(DensityUtil.dp2px(this.getApplicationContext(), 20),
                DensityUtil.dp2px(this.getApplicationContext(), 20),
                DensityUtil.dp2px(this.getApplicationContext(), 70), verticalOffset);
        // Markers carrying this tag are collected so that zoomToMarkers frames them inside the new
        // padding.
        ArrayList<com.didi.common.map.a.i> markerList = mapView.getMap().b(
                "route_chooser_point_marker_tag");
        routeOverlayManager.zoomToMarkers(markerList);
    }

    /**
     * Has no effect unless the on-trip overlay manager exists. The highlight runs through
     * runOnUiThread because callers may be on any thread.
     */
    @Override
    public void highLightRoute(final String routeId) {
        if (routeOverlayManager != null) {
            LogUtil.log("--RouteChooserActivity--highLightRoute was called-routeId=" + routeId + "--");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    routeOverlayManager.highlightRoute(routeId);
                }

            });
        }
    }

    @Override
    public void onEstimatedPriceInfoClicked(long routeId) {
        if (routeCallback != null) {
            // 把消息丢出去
            routeCallback.onEstimatedPriceInfoClicked(routeId);
        }
    }

    /**
     * Decides whether a back press in the waiting flow finishes at once or first asks the user to
     * confirm the selected route. With back confirmation disabled, it always finishes.
     */
    private void handleBackExit() {
        if (ConditionUtil.isBackConfirmEnabled()) {
            // With exactly one route there is nothing to choose, so it exits without a dialog.
            if (currentResponse != null && currentResponse.routes != null
                    && currentResponse.routes.size() == 1) {
                finish();
                return;
            }
            if (chooserView == null) {
                finish();
                return;
            }
            // Stays empty when no tab is selected. Otherwise it becomes a confirmation message
            // that embeds the selected tab's routeLabel.
            String msg = "";
            MTabItem selectTab = chooserView.getSelectedTab();
            if (selectTab != null) {
                RouteInfo selectRouteInfo = selectTab.getRouteInfo();
                msg = "确认告知司机按 \"" + selectRouteInfo.routeLabel + "\" 行驶吗？";
            }
            // The dialog-disabled flag is keyed by phone number, while route-selected and
            // driver-changed are keyed by order id. The dialog appears only if the flag is off, no
            // route was saved for this order, the reselect tip is showing, and the driver change
            // was not detected.
            boolean isBackDialogDisabled = ChooserPrefs.isBackDialogDisabled(
                    RouteChooserActivity.this, params.getPhoneNum());
            boolean isRouteSelected = ChooserPrefs.isRouteSelected(
                    RouteChooserActivity.this, params.getOrderId());
            boolean isReselectTipShown = chooserView.isReselectTipShown();
            if (!isBackDialogDisabled && !isRouteSelected
                    && isReselectTipShown
                    && !ChooserPrefs.isDriverDetectedRouteChanged(RouteChooserActivity.this,
                    params.getOrderId())) {
                // A non-cancelable dialog whose cancel and confirm buttons lead to onDialogCancel
                // and onDialogConfirm.
                selectRouteDialog = new CommonDialog.ChoiceBuilder(RouteChooserActivity.this)
                        .setCancelable(false)
                        .setHeight(-2)
                        .setWidth(DensityUtil.dp2px(RouteChooserActivity.this, 270))
                        .setStyle(R.style.RCDialog)
                        .setOnClickListener(R.id.tv_dialog_cancel_btn, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                RouteChooserActivity.this.onDialogCancel();
                            }
                        })
                        .setOnClickListener(R.id.tv_dialog_confirm_btn, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                RouteChooserActivity.this.onDialogConfirm();
                            }
                        }).setMessage(msg).build();
                n.a(selectRouteDialog);
                // Returning keeps the activity open while the dialog is up. The dialog buttons
                // decide whether to finish.
                return;
            }
        }
        finish();
    }

    /**
     * Sends the selected tab's route as the user's choice. On trip, a reselection within 10
     * seconds of the last success is refused. For example, a success at t and a retry at t+7 s
     * gives a difference of 7000, below 10000, so the tip dialog shows.
     */
    @Override
    public void onSelectRouteClick() {
        if (routeStrategy.isOnTrip()) {
            long diff = System.currentTimeMillis() - lastSelectTime;
            if (diff < 10 * 1000) {
                tipDialog = new CommonDialog.TipBuilder(this).setCancelable(false).setHeight(-2)
                        .setWidth(DensityUtil.dp2px(this, 267))
                        .setStyle(R.style.RCDialog).setTitle("路线切换失败")
                        .setMessage("路线频繁切换，为保证司机驾驶安全，请您稍后再试")
                        .setOnClickListener(R.id.tv_dialog_confirm_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissTipDialog(false);
                            }
                        }).build();
                n.a(tipDialog);
                return;
            }
        } else {
            // The waiting flow records the selection before any request. A later back press then
            // skips the confirm dialog for this order, even if the request fails.
            ChooserPrefs.saveRouteSelected(RouteChooserActivity.this, params.getOrderId());
        }
        if (chooserView == null) {
            return;
        }
        // Stopped before reading the tab so the list can't change under the selection.
        chooserView.stopAutoRefresh();
        MTabItem selectTab = chooserView.getSelectedTab();
        if (selectTab == null || selectTab.getRouteInfo() == null) {
        	return;
        }
        RouteInfo selectRouteInfo = selectTab.getRouteInfo();
        String traceId = TraceIdGenerator.generate();
        LogUtil.log("-- RouteChooserActivity-handleSelectRouteBtnClick()- traceId = " + traceId);
        // Choosing the first tab on trip makes no request. It posts a start message, then after
        // 500 ms stamps lastSelectTime and posts a success with no RouteInfo. Code 202 then shows
        // feedback and may finish, but skips the routeCallback notification.
        if (routeStrategy.isOnTrip() && selectTab.getIndex() == 0) {
            postMessage(201, null);
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lastSelectTime = System.currentTimeMillis();
                        postMessage(202, null);
                    }

                }, 500);
            }
            RouteChooserTracker.trackSelectRouteClick(selectRouteInfo.routeId, selectTab.getIndex(),
                    selectRouteInfo.routeLabel, traceId);
            return;
        }
        // The requester reports back through these callbacks, which only post handler messages.
        // All UI work therefore happens later on the main thread.
        requestManager.selectRoute(params, routeStrategy.isOnTrip(), traceId, selectRouteInfo, new RouteSelectCallback() {

            @Override
            public void onSelectStart() {
                postMessage(201, null);
            }

            @Override
            public void onSelectSuccess(RouteInfo routeInfo, String traceId) {
                postMessage(202, routeInfo);
                if (routeStrategy != null && routeStrategy.isOnTrip()) {
                    RouteChooserTracker.trackSelectRouteResult(traceId, 0);
                }
                // Syncs the chosen route only when the strategy requests it, passing
                // currentResponse along with the chosen id and label.
                if (requestManager != null && params != null && routeStrategy.isSyncSelectedRoute()) {
                    requestManager.syncSelectedRoute(params.getOrderId(), currentResponse, routeInfo.routeId,
                            routeInfo.routeLabel);
                }
                // The on-trip throttle is stamped only on success. A failed selection does not
                // block a retry.
                if (routeStrategy.isOnTrip()) {
                    lastSelectTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onSelectFail(int errorCode, String traceId) {
                if (routeStrategy != null && routeStrategy.isOnTrip()) {
                    RouteChooserTracker.trackSelectRouteResult(traceId, 3);
                }
                // The error code travels in arg1 for the error-message lookup in code 203.
                postMessageWithArg(203, errorCode);
            }

        });
        if (routeStrategy != null) {
            if (routeStrategy.isOnTrip()) {
                RouteChooserTracker.trackSelectRouteClick(selectRouteInfo.routeId, selectTab.getIndex(),
                        selectRouteInfo.routeLabel, traceId);
            } else {
                RouteChooserTracker.trackSelectRouteClick(selectRouteInfo.routeId, selectTab.getIndex(),
                        selectRouteInfo.routeLabel);
            }
        }
    }

    /**
     * Receives on-trip polling results. View work is pushed through runOnUiThread, while
     * currentResponse is replaced or pruned directly in the callback.
     */
    private class SearchMultiRouteCallback implements MultiRouteCallback {

        public SearchMultiRouteCallback() {

        }

        @Override
        public void onSearchStart() {
            LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-onSearchStart --");
            // Code 101 is the same message the waiting flow uses: it shows the loading view and
            // hides the content and select button.
            postMessage(101, null);
        }

        @Override
        public void onSearchSuccess(final MultiRouteResponse response) {
            // After an on-trip selection succeeds, or after destruction, later polls change
            // nothing on screen.
            if (routeSelected || destroyed) {
                LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-onSearchSuccess-1 --");
                return;
            }
            if (response != null && !TextUtils.isEmpty(response.toastMsg)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MToast.showLongWarning(getApplicationContext(), response.toastMsg);
                    }

                });

            }
            if (currentResponse != null) {
                LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-onSearchSuccess-2-mCurrentResponse.groupId="
                        + currentResponse.groupId);
            }
            if (response != null) {
                LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-onSearchSuccess-3-response.groupId="
                        + response.groupId);
                // A first response, or a response with a different groupId, replaces the whole
                // route set and redraws it.
                if (currentResponse == null || response.groupId != currentResponse.groupId) {
                    // The reason toast is shown only when an existing set is replaced, never on
                    // the first load.
                    if (currentResponse != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String failErrorMsg = getOnTripRouteChangedToastMsg(response.updateReason);
                                if (!TextUtils.isEmpty(failErrorMsg)) {
                                    MToast.showShortWarning(getApplicationContext(), failErrorMsg);
                                }
                            }

                        });
                    }
                    // Assigned before the runnable runs, and the runnable reads this field when it
                    // executes rather than the local response.
                    currentResponse = response;
                    if (routeOverlayManager != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ArrayList<RouteInfo> routeList = new ArrayList<RouteInfo>(
                                        currentResponse.routes);
                                routeOverlayManager.drawRoutes(routeList);
                                updateLocation(currentResponse.location);
                                updateRouteInfo(currentResponse.routes, currentResponse.summary);
                                // A lone route is highlighted right away, since there is no choice
                                // to make.
                                if (currentResponse.routes.size() == 1) {
                                    routeOverlayManager.highlightRoute(String.valueOf(currentResponse.routes.get(0).routeId));
                                }
                            }

                        });
                    }
                } else if (currentResponse.routes.size() != response.routes.size()) {
                    // A response with no routes is ignored here, and the current routes stay on
                    // screen.
                    if (!response.routes.isEmpty()) {
                        // 同一组路线减少时，删除已不存在的路线，其余保持原顺序
                        final List<String> deleteRouteIds = new ArrayList<String>();
                        List<RouteInfo> filteredRouteList = new ArrayList<RouteInfo>();
                        // For example, with current routes A, B, C and a response holding A, C,
                        // deleteRouteIds becomes ["B"] and routes becomes [A, C], in the original
                        // order. Null entries are dropped from the kept list.
                        for (RouteInfo myInfo : currentResponse.routes) {
                            if (myInfo == null) {
                                continue;
                            }
                            long longRouteId = myInfo.routeId;
                            boolean found = false;
                            for (RouteInfo routeInfo : response.routes) {
                                if (routeInfo.routeId == longRouteId) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                String strRouteId = String.valueOf(longRouteId);
                                deleteRouteIds.add(strRouteId);
                            } else {
                                filteredRouteList.add(myInfo);
                            }
                        }
                        currentResponse.routes = filteredRouteList;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (routeOverlayManager != null) {
                                    routeOverlayManager.removeRoutes(deleteRouteIds);
                                    LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-onSearchSuccess-333333-deleteRouteIds:" + String.valueOf(deleteRouteIds));
                                    // The location update is inside the overlay-manager check, but
                                    // updateRouteInfo below runs either way.
                                    updateLocation(response.location);
                                }
                                updateRouteInfo(currentResponse.routes, currentResponse.summary);
                                if (currentResponse.routes.size() == 1) {
                                    routeOverlayManager.highlightRoute(String.valueOf(currentResponse.routes.get(0).routeId));
                                }
                            }

                        });
                    }
                } else {
                    // Same group and same count: route ids are not compared, and only the car
                    // position moves.
                    LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-onSearchSuccess-4 --");
                    updateLocation(response.location);
                }
            }
        }

        /**
         * Failures are only logged, and the routes already drawn stay as they are.
         */
        @Override
        public void onSearchFail(int errorCode) {
            LogUtil.log("-RouteChooserActivity-multi-route-data-loop-err!!!" + "-errorCode:"
                    + errorCode);

        }

        /**
         * Moves the car marker. Outside mock mode it uses the polled location. In mock mode it
         * steps along the first route's points, one point per call.
         */
        private void updateLocation(RouteLocationUpdate update) {
            if (!RouteChooserDebugCfgActivity.isMockLocation(appContext)) {
                // 不是Mock时刻,使用服务器返回的坐标进行marker移动控制
                if (routeOverlayManager != null) {
                    LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-updateLocation-update real location --");
                    routeOverlayManager.updateCarLocation(update);
                }
                return;
            }
            // --------------------------------  Mock模式的坐标点设置 ----------------------------------
            if (mockLocationIndex < currentResponse.routes.get(0).points.size()) {
                LatLng latLng = currentResponse.routes.get(0).points.get(mockLocationIndex);
                RouteLocationUpdate mockLocationUpdate = new RouteLocationUpdate();
                mockLocationUpdate.latLng = latLng;
                mockLocationUpdate.angle = 0;
                LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-updateLocation-native mock location --");
                routeOverlayManager.updateCarLocation(mockLocationUpdate);
            }
            mockLocationIndex++;
        }

        /**
         * Puts the route list and summary into the chooser view, swaps the loading view for the
         * content and enables selection. It touches views, so every caller runs it inside
         * runOnUiThread.
         */
        private void updateRouteInfo(List<RouteInfo> routeInfos, RouteSummary summary) {
            chooserView.setRouteData(routeInfos, summary);
            chooserView.hideLoadingView();
            chooserView.showContentView();
            chooserView.setSelectButtonEnabled(true);
            LogUtil.log("-- MultiRouteDataManager-SearchMultiRouteCallback-updateRouteInfo --");
        }

    }

    /**
     * Dismissing with the checkbox ticked stores the per-phone flag that stops handleBackExit from
     * offering the dialog again.
     */
    private void dismissSelectDialog() {
        if (selectRouteDialog != null && selectRouteDialog.isShowing()) {
            selectRouteDialog.dismiss();
            if (selectRouteDialog.isChecked()) {
                ChooserPrefs.disableBackDialog(RouteChooserActivity.this, params.getPhoneNum());
            }
        }
    }

    /**
     * Tracks "1" with the checkbox state, then reuses onSelectRouteClick. The dialog only comes
     * from the waiting flow, so that path also saves the route-selected pref.
     */
    private void onDialogConfirm() {
        boolean isDialogCancelCheckboxChecked = selectRouteDialog != null
                && selectRouteDialog.isChecked();
        RouteChooserTracker.trackBackDialogClick("1", isDialogCancelCheckboxChecked ? "yes" : "no");
        dismissSelectDialog();
        onSelectRouteClick();
    }

    /**
     * Tracks "0" with the checkbox state and leaves without selecting.
     */
    private void onDialogCancel() {
        boolean isDialogCancelCheckboxChecked = selectRouteDialog != null
                && selectRouteDialog.isChecked();
        RouteChooserTracker.trackBackDialogClick("0", isDialogCancelCheckboxChecked ? "yes" : "no");
        dismissSelectDialog();
        finish();
    }

    /**
     * Turns the requester's callbacks into handler codes 101, 102 and 103. The second argument to
     * requestRoutes is always false from here.
     */
    private void requestRoutes(boolean isAutoSelect, boolean isAutoRefresh,
            boolean isSearchCallbackNeedSet) {
        if (requestManager == null) {
            return;
        }
        requestManager.requestRoutes(isAutoSelect, false, params, isAutoRefresh,
                isSearchCallbackNeedSet, new MultiRouteCallback() {

                    @Override
                    public void onSearchStart() {
                        postMessage(101, null);
                    }

                    @Override
                    public void onSearchSuccess(MultiRouteResponse response) {
                        postMessage(102, response);
                    }

                    @Override
                    public void onSearchFail(int errorCode) {
                        postMessageWithArg(103, errorCode);
                    }
                });
    }

    /**
     * The message is sent to the main-looper handler and is dropped if the handler is null.
     */
    private void postMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Used for error codes, which travel in arg1 instead of obj.
     */
    private void postMessageWithArg(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Finishes only when a tip dialog exists. Passing false just closes it.
     */
    private void dismissTipDialog(boolean needFinishActivity) {
        if (tipDialog != null) {
            tipDialog.dismiss();
            if (needFinishActivity) {
                finish();
            }
        }
    }

    /**
     * Shows the route-changed dialog when ChooserPrefs reports it as not yet shown for this phone
     * number, and returns whether it did. Its confirm button dismisses it and finishes the
     * activity, so case 202 skips its own toast and delayed finish when this returns true.
     */
    private boolean showRouteChangedTip() {
        boolean shown = !ChooserPrefs.hasShownRouteChangedTip(this, params.getPhoneNum());
        if (shown) {
            tipDialog = new CommonDialog.TipBuilder(this).setCancelable(false).setHeight(-2)
                    .setWidth(DensityUtil.dp2px(this, 267))
                    .setStyle(R.style.RCDialog).setTitle("路线切换成功").setMessage("路线将同步给司机。建议和司机沟通，告知已切换路线")
                    .setOnClickListener(R.id.tv_dialog_confirm_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTipDialog(true);
                        }
                    }).build();
            n.a(tipDialog);
        }
        return shown;
    }

    /**
     * Main-thread dispatcher. Per the log lines, codes 101, 102 and 103 are route request start,
     * success and failure, and 201, 202 and 203 are route selection start, success and failure.
     * 301 carries an OrderStageInfo, 401 carries eta and distance, and 501 carries a real-time
     * info list.
     */
    private final class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean tipShown = false;
            switch (msg.what) {
                case 101:
                    LogUtil.log("--RouteChooserActivity--handleMessage-[ MSG_CODE_GET_ROUTES_REQUEST_START ]--");
                    if (chooserView != null) {
                        chooserView.showLoadingView();
                        chooserView.hideContentView();
                        chooserView.setSelectButtonVisibility(4);
                        chooserView.setSelectButtonEnabled(false);
                    }
                    break;
                // Success of a waiting-flow request: stores the response, fills the view, may show
                // the one-time price tip, and may sync the summary route to the server.
                case 102: {
                    LogUtil.log("--RouteChooserActivity--handleMessage-[ MSG_CODE_GET_ROUTES_REQUEST_SUCCESS ]--");
                    final MultiRouteResponse response = (MultiRouteResponse) msg.obj;
                    if (response != null && !TextUtils.isEmpty(response.toastMsg)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MToast.showLongWarning(getApplicationContext(), response.toastMsg);
                            }

                        });

                    }
                    currentResponse = response;
                    RouteSummary summary = response.summary;
                    if (chooserView != null) {
                        // Passes the route ids to the callback for price estimation only when
                        // params asks for price info.
                        if (params != null && params.isShowEstimatedPriceInfo()) {
                            notifyRoutesEstimatedPrice(response.routes);
                        }
                        chooserView.hideLoadingView();
                        chooserView.showContentView();
                        chooserView.setRouteData(response.routes, summary);
                        chooserView.setSelectButtonVisibility(0);
                        chooserView.setSelectButtonEnabled(true);
                        // 第一次加载且有多条路线时,才提示预估价tips
                        if (!hasShownPriceTip) {
                            // For example, with the pref due and routeCount 2, the tip shows and
                            // is saved. With routeCount 1 nothing happens, and because
                            // hasShownPriceTip stays false, the check runs again on the next
                            // response.
                            boolean isPriceTipShown = ChooserPrefs.needShowPriceTip(RouteChooserActivity.this.getApplicationContext(), params.getPhoneNum());
                            if (isPriceTipShown  && response.routeCount > 1) {
                                hasShownPriceTip = true;
                                chooserView.showPriceTip();
                                ChooserPrefs.savePriceTipShown(RouteChooserActivity.this.getApplicationContext(), params.getPhoneNum());
                            }
                        }
                    }
                    if (!response.implicitRecommend && summary != null) {
                        // 隐式推荐为True,则不会请求并自动命中路线
                        if (requestManager != null) {
                            requestManager.syncSelectedRoute(params.getOrderId(), response, summary.routeId,
                                    summary.routeLabel);
                        }
                    }
                }
                    break;
                // Shows the error view and stops auto refresh. resumeAutoRefresh or onResume
                // starts it again.
                case 103:
                    LogUtil.log("--RouteChooserActivity--handleMessage-[ MSG_CODE_GET_ROUTES_REQUEST_FAIL ]--");
                    if (chooserView != null) {
                        chooserView.hideLoadingView();
                        chooserView.showErrorView();
                        chooserView.stopAutoRefresh();
                    }
                    // This code only gets an extra log line. The view handling is the same.
                    if (msg.arg1 == 30033) {
                        LogUtil.log("****** RouteChooserActivity-handleMessage[MSG_CODE_GET_ROUTES_REQUEST_FAIL]--ERROR_CODE_30033(30033) ******");
                    }
                    break;
                // chooserView is used without a null check. Selection can only start from a
                // visible tab, so it exists by then.
                case 201:
                    LogUtil.log("--RouteChooserActivity--handleMessage-[ MSG_CODE_SELECT_ROUTE_REQUEST_START ]--");
                    chooserView.showSelectingView();
                    break;
                // Selection succeeded, whether from the server or from the on-trip first-tab
                // shortcut.
                case 202: {
                    if (destroyed) {
                        return;
                    }
                    if (chooserView != null) {
                        chooserView.setSelectButtonEnabled(false);
                    }
                    // Setting routeSelected makes SearchMultiRouteCallback drop all later polls,
                    // so the chosen route stays on screen until the page closes.
                    if (routeStrategy.isOnTrip()) {
                        routeSelected = true;
                        tipShown = showRouteChangedTip();
                    }
                    // The toast shows only when no dialog took its place and the page is in the
                    // foreground. Its text depends on whether the strategy is in the wait-pick
                    // stage.
                    if (!tipShown && resumed) {
                        String msgTip = routeStrategy.isWaitPickStage() ? getString(R.string.route_chooser_select_route_success_tips_str)
                                : getString(R.string.route_chooser_select_route_success_tips_str_onTrip);
                        MToast.showLongComplete(RouteChooserActivity.this.getApplicationContext(),
                                msgTip);
                    }
                    RouteInfo routeInfo = (RouteInfo) msg.obj;
                    if (routeCallback != null && routeInfo != null) {
                        LogUtil.log("--RouteChooserActivity--handleMessage-[ MSG_CODE_SELECT_ROUTE_REQUEST_SUCCESS ]:routeId="
                                + routeInfo.routeId + ", routeLabel=" + routeInfo.routeLabel);
                        // 处理回调信息
                        if (routeStrategy.isNotifyRouteChosen()) {
                            // The third EntranceShowInfo value is the current response's
                            // routeCount, or 0 when no response exists.
                            long eBookingRequiredId = currentResponse == null ? 0
                                    : currentResponse.routeCount;
                            routeCallback.onEntranceShowInfoChanged(new EntranceShowInfo(true,
                                    routeInfo.routeLabel, eBookingRequiredId));
                            ChooseRouteInfo outInfo = new ChooseRouteInfo(String.valueOf(routeInfo.routeId),
                                    routeInfo.routeLabel);
                            routeCallback.onRouteChosen(outInfo);
                        }
                    }
                    chooserView.hideSelectingView();
                    // After a success the page closes itself 2.5 seconds later. When the
                    // route-changed dialog is showing, its confirm button finishes the activity
                    // instead.
                    if (handler != null && !tipShown) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!destroyed) {
                                    finish();
                                }
                            }

                        }, 2500);
                    }
                }
                    break;
                // Selection failed: the spinner is cleared even when paused, but the error message
                // is shown only while resumed and not destroyed.
                case 203:
                    LogUtil.log("****** RouteChooserActivity-handleMessage[MSG_CODE_SELECT_ROUTE_REQUEST_FAIL] ******");
                    chooserView.hideSelectingView();
                    if (msg.arg1 == 30033) {
                        LogUtil.log("****** RouteChooserActivity-handleMessage[MSG_CODE_SELECT_ROUTE_REQUEST_FAIL]--ERROR_CODE_30033(30033) ******");
                    }
                    if (destroyed || !resumed) {
                        return;
                    }
                    String errorFailTips = "";
                    if (routeStrategy.isOnTrip()) {
                    	// On trip, this code shows a modal tip instead of a toast. errorFailTips
                    	// stays empty, so no toast follows.
                    	if (msg.arg1 == 30042) {
                    		tipDialog = new CommonDialog.TipBuilder(RouteChooserActivity.this)
                                    .setCancelable(false).setHeight(-2)
                                    .setWidth(DensityUtil.dp2px(RouteChooserActivity.this, 267))
                                    .setStyle(R.style.RCDialog).setTitle("路线无法切换")
                                    .setMessage("车辆已接近路口，为保障司乘安全，您无法切换该路线")
                                    .setOnClickListener(R.id.tv_dialog_confirm_btn, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissTipDialog(false);
                                        }
                                    }).build();
                            n.a(tipDialog);
                    	} else {
                            errorFailTips = getOnTripSelectRouteErrorMsg(msg.arg1);
                    	}
                    } else {
                        errorFailTips = getWaitPickSelectRouteErrorMsg(msg.arg1);
                    }
                    if (!TextUtils.isEmpty(errorFailTips)) {
                        MToast.showLongWarning(RouteChooserActivity.this.getApplicationContext(), errorFailTips);
                    }
                    break;
                case 501:
                    List realTimeInfoList = (List) msg.obj;
                    if (chooserView != null) {
                        chooserView.updateRealTimeInfo(realTimeInfoList);
                    }
                    break;
                // Applied only when the stage really changed. A repeated stage, a null message or
                // a missing current stage info is ignored.
                case 301:
                    OrderStageInfo tempStageInfo = (OrderStageInfo) msg.obj;
                    if (tempStageInfo != null && orderStageInfo != null
                            && orderStageInfo.currentOrderStage != tempStageInfo.currentOrderStage) {
                        orderStageInfo = tempStageInfo;
                        if (chooserView != null) {
                            chooserView.setOrderStageInfo(orderStageInfo.orderStageInfo());
                        }
                        handleOrderStageChange(orderStageInfo.currentOrderStage);
                    }
                    break;
                // The eta and distance are folded into the stage info only while the current stage
                // is 3. In any other stage they are discarded.
                case 401:
                    int eta = msg.arg1;
                    int distance = msg.arg2;
                    int stage = orderStageInfo.currentOrderStage;
                    if (stage == 3) {
                        orderStageInfo = OrderStageInfo.getOrderStageInfo(
                                3, eta, distance);
                        if (chooserView != null) {
                            chooserView.setOrderStageInfo(orderStageInfo.orderStageInfo());
                        }
                    }
                    break;
            }
        }

        /**
         * Sends the callback only the route ids, skipping null entries. A null or empty list makes
         * no callback at all.
         */
        private void notifyRoutesEstimatedPrice(List<RouteInfo> routeInfoList) {
            ArrayList<OutRouteInfo> outRouteInfoList = new ArrayList<OutRouteInfo>();
            if (routeInfoList == null || routeInfoList.isEmpty()) {
                return;
            }
            for (RouteInfo routeInfo : routeInfoList) {
                if (routeInfo == null) {
                    continue;
                }
                OutRouteInfo outRouteInfo = new OutRouteInfo();
                outRouteInfo.routeId = routeInfo.routeId;
                outRouteInfoList.add(outRouteInfo);
            }
            if (routeCallback != null) {
                routeCallback.onGetRoutesEstimatedPrice(outRouteInfoList);
            }
        }
    }

    /**
     * Has no members of its own. parseIntentParams hands an instance to routeCallback, and
     * releaseResources clears it again.
     */
    private final class DefaultRealTimeInfoGetter implements RealTimeInfoGetter {
    }

    /**
     * Gives MultiRouteDataManager the groupId of the routes on screen, or 0 before any response
     * arrives.
     */
    private final class RequestRealTimeInfoGetter implements MultiRouteDataManager.GroupIdGetter {

        @Override
        public long getGroupId() {
            if (currentResponse != null) {
                LogUtil.log("-- RequestRealTimeInfoGetter- mCurrentResponse.groupId = "
                        + currentResponse.groupId);
                return currentResponse.groupId;
            }
            LogUtil.log("-- RequestRealTimeInfoGetter- mCurrentResponse.groupId = 0");
            return 0;
        }
    }

    /**
     * Only the ON_TRIP stage gets OnTripStrategy. Every other stage value falls to
     * WaitPickStrategy.
     */
    private RouteStageStrategy createRouteStrategy() {
        switch (orderStageInfo.stage) {
            case ON_TRIP:
                return new OnTripStrategy();
            default:
                return new WaitPickStrategy();
        }
    }

    /**
     * Reads each of the four inputs from its intent extra and falls back to the matching static on
     * RouteChooserEntry when the extra is absent. A non-null callback also receives a
     * DefaultRealTimeInfoGetter.
     */
    private void parseIntentParams() {
        Intent intent = getIntent();
		params = (ChooseRouteParams) intent
				.getSerializableExtra("key_name_choose_route_params");
        if (params == null) {
            params = RouteChooserEntry.routeParams;
        }
        routeCallback = (ChooseRouteInfoCallback) intent
				.getSerializableExtra("key_name_choose_route_callback");
        if (routeCallback == null) {
            routeCallback = RouteChooserEntry.routeInfoCallback;
        }
        orderStageInfo = (OrderStageInfo) intent
                .getSerializableExtra("key_name_choose_route_order_stage_info");
        if (orderStageInfo == null) {
            orderStageInfo = RouteChooserEntry.orderStageInfo;
        }
        pushAbilityProvider = (IPushAbilityProvider) intent
				.getSerializableExtra("key_name_choose_route_push_provider");
        if (pushAbilityProvider == null) {
        	pushAbilityProvider = RouteChooserEntry.publicPushAbilityProvider;
        }
        if (params != null) {
            LogUtil.log(params.toString());
        }
        if (routeCallback != null) {
			LogUtil.log("--RouteChooserActivity--getParamsFromIntent--setRealTimeInfoGetter was called--");
			routeCallback.setRealTimeInfoGetter(new DefaultRealTimeInfoGetter());
        }
    }

    /**
     * When the strategy does not watch stage changes, only stage 9 matters, and it ends the page
     * with a tip. When it does watch, stage 4 ends the page with a tip and tracking, while stage
     * -1 hides the entrance and finishes at once. Other stages change nothing.
     */
    private void handleOrderStageChange(int newOrderStage) {
        if (!routeStrategy.isStageChangeWatched()) {
            if (newOrderStage == 9) {
                showTipAndFinish(RouteChooserActivity.this.getString(R.string.route_chooser_not_allow_choose_route_tips_str_finished));
                return;
            }
            return;
        }
        if (newOrderStage == 4) {
            showTipAndFinish(RouteChooserActivity.this.getString(R.string.route_chooser_not_allow_choose_route_tips_str));
            RouteChooserTracker.trackNotAllowChooseRoute();
        } else if (newOrderStage == -1) {
            if (routeCallback != null) {
                routeCallback.onEntranceShowInfoChanged(new EntranceShowInfo(false, "", 0L));
            }
            if (!destroyed) {
                finish();
            }
        }
    }

    /**
     * Disables the select and refresh controls. Only while resumed does it show the tip and finish
     * after 2.5 seconds. Otherwise onResume repeats the stage check later. With no chooserView it
     * does nothing.
     */
    private void showTipAndFinish(String validTip) {
        if (chooserView != null) {
            chooserView.setSelectButtonVisibility(4);
            chooserView.setRefreshButtonEnabled(false);
            chooserView.setSelectButtonEnabled(false);
            if (resumed) {
                MToast.showLongWarning(this, validTip);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!destroyed) {
                                finish();
                            }
                        }

                    }, 2500);
                }
            }
        }
    }

	/**
	 * Registered only when the strategy needs eta/distance data. Each call registers the same
	 * receiver instance, created on first use.
	 */
	private void registerEtaEdaReceiver() {
		if (routeStrategy.isNeedEtaEdaData()) {
			if (etaEdaReceiver == null) {
				etaEdaReceiver = new EtaEdaReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("intent_sync_trip_publish_eta_eda_data");
			registerReceiver(etaEdaReceiver, filter);
			LogUtil.log("--RouteChooserActivity--registerEtaEdaReceiver() was called success --");
		} else {
			LogUtil.log("--RouteChooserActivity--registerEtaEdaReceiver() was called, but isNeedEtaEdaData() is false --");
		}
	}

	/**
	 * Unregisters only if the receiver was created, which mirrors the isNeedEtaEdaData condition
	 * at registration.
	 */
	private void unregisterEtaEdaReceiver() {
		if (etaEdaReceiver != null) {
			unregisterReceiver(etaEdaReceiver);
			LogUtil.log("--RouteChooserActivity--unRegisterEtaEdaReceiver() was called --");
		}
	}

	/**
	 * Converts eta/distance broadcasts into handler code 401, so the stage info updates on the
	 * main thread.
	 */
	private final class EtaEdaReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("intent_sync_trip_publish_eta_eda_data".equals(action)) {
					int eta = intent.getIntExtra("sync_trip_publish_eta_name", -1);
					int distance = intent.getIntExtra("sync_trip_publish_distance_name", -1);
					// -1 is the default for a missing extra, so both values must be present. A
					// genuine -1 is also dropped.
					if (eta == -1 || distance == -1) {
						return;
					}
					Message msg = Message.obtain();
					msg.what = 401;
					msg.arg1 = eta;
					msg.arg2 = distance;
					handler.sendMessage(msg);
					LogUtil.log("--RouteChooserActivity--MEtaEdaDataReceiver-onReceive() eta=" + eta + " | distance=" + distance);
				}
			}
		}
	}

	/**
	 * Broadcasts a refresh control code only when the strategy needs eta/distance data. This file
	 * sends 1 from onCreate, 3 from onResume, 2 from onPause and 4 from releaseResources.
	 */
	private void sendEtaEdaControl(int controlCode) {
		if (routeStrategy.isNeedEtaEdaData()) {
			Intent intent = new Intent();
			intent.setAction("intent_sync_trip_control_refresh_eta_eda");
			intent.putExtra("sync_trip_refresh_control_code_name", controlCode);
			sendBroadcast(intent);
			LogUtil.log("--RouteChooserActivity--controlEtaEdaRefresh-controlCode = " + controlCode);
		}
	}

	/**
	 * Passes false to each of the five setters on the object that map.b() returns. A null map or a
	 * null settings object is skipped.
	 */
	private void disableMapControls(Map map) {
        if (map != null) {
            com.didi.common.map.i settings = map.b();
            if (settings != null) {
                settings.a(false);
                settings.b(false);
                settings.d(false);
                settings.e(false);
                settings.c(false);
            }
        }
    }

    /**
     * Counts gestures for the tracking sent in onDestroy. Every override returns false after
     * updating its counters.
     */
    private void registerMapGestureListener(Map map) {
        if (map == null) {
            return;
        }
        MapGestureListener gestureListener = new MapGestureListener() {

            @Override
            public boolean b(float x, float y) {
                // While a counted move gesture is active, this callback takes one from the zoom
                // count.
                if (mapMoveGesture) {
                    mapZoomCount--;
                }
                return false;
            }

            @Override
            public boolean a(float x, float y) {
                // Each call adds one. onDestroy reports half the total.
                tapCount++;
                return false;
            }

            @Override
            public boolean j(float x, float y) {
                if (mapMoveGesture) {
                    // While a counted move gesture is active, this callback takes two from the
                    // zoom count.
                    mapZoomCount = mapZoomCount - 2;
                }
                return false;
            }

            @Override
            public boolean f(float x, float y) {
                // Clears the drag and move state, which ends the window in which the two callbacks
                // above subtract.
                mapDragging = false;
                mapMoveGesture = false;
                return false;
            }

            @Override
            public boolean h(float x, float y) {
                mapLongPressing = true;
                return false;
            }

            @Override
            public boolean g(float x, float y) {
                // Counts once, only after h set the long-press flag while c has not set dragging.
                // It also opens the move window. For example, the sequence h, g, j gives
                // mapZoomCount +1 then -2, so -1.
                if (mapLongPressing && !mapDragging) {
                    mapLongPressing = false;
                    mapDragging = false;
                    mapZoomCount++;
                    mapMoveGesture = true;
                }
                return false;
            }

            @Override
            public boolean c() {
                mapDragging = true;
                return false;
            }

            @Override
            public boolean d() {
                // Scrolls are counted only after the two-point callback below has set mapTouched.
                // Nothing in this class clears that flag.
                if (mapTouched) {
                    mapScrollCount++;
                }
                return false;
            }

            @Override
            public boolean a(PointF firstPoint, PointF secondPoint, double firstValue, double secondValue) {
                mapTouched = true;
                return false;
            }
        };
        map.a(gestureListener);

    }

    /**
     * 因选择路线导致的,路线更新失败动态提示
     */
    private String getOnTripRouteChangedToastMsg(int updateReason) {
        // Reason 0 maps to an empty string, so onSearchSuccess shows no toast. Reasons 1 and 5
        // have their own texts, 2 to 4 share one, and any other value gets the common text.
        String failTips = "";
        switch (updateReason) {
            case 0: {
                failTips = "";
                break;
            }
            case 1: {
                failTips = getString(R.string.route_chooser_select_route_fail_tips_modify_dest_OnTrip);
                break;
            }
            case 2:
            case 3:
            case 4: {
                failTips = getString(R.string.route_chooser_select_route_fail_tips_driver_has_change_route_OnTrip);
                break;
            }
            case 5: {
                failTips = getString(R.string.route_chooser_select_route_fail_tips_yaw_OnTrip);
                break;
            }
            default:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_common_OnTrip);
        }
        LogUtil.log("--getOnTripRouteChangedToastMsg()-updateReason = " + updateReason
                + " | toastMsg = " + failTips);
        return failTips;
    }

    /**
     * onTrip--通用Toast提示
     */
    private String getOnTripSelectRouteErrorMsg(int errResCode) {
        // On trip, -3 and 30041 have their own texts and any other code gets the common text. Code
        // 30042 never reaches here because case 203 handles it first.
        String failTips = "";
        switch (errResCode) {
            case -3:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_net_connected_error);
                break;
            case 30041:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_order_finished_str_onTrip);
                break;
            default:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_str_common);
        }
        LogUtil.log("--getOnTripSelectRouteErrorMsg()-errorCode = " + errResCode + " | toastMsg = "
                + failTips);
        return failTips;
    }

    /**
     * 待接乘客---通用Toast提示
     */
    private String getWaitPickSelectRouteErrorMsg(int errResCode) {
        // In the waiting flow, -3 and -4 have their own texts and any other code gets the common
        // text.
        String failTips = "";
        switch (errResCode) {
            case -3:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_net_connected_error);
                break;
            case -4:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_net_time_out_error);
                break;
            default:
                failTips = getString(R.string.route_chooser_select_route_fail_tips_str_common);
        }
        LogUtil.log("--getWaitPickSelectRouteErrorMsg()-errorCode = " + errResCode + " | toastMsg = "
                + failTips);
        return failTips;
    }

}
