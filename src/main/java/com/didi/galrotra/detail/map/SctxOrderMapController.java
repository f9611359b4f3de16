/*
 * Drives the order detail map by turning the detail model's sctx info into one of four states
 * (Other, GoPick, Waiting, OnTrip), and from that state and the user's role decides which point
 * markers and route lines are drawn, when the sctx navigator starts or closes, and what is handed
 * to an SctxController. Share-location data arrives through BtsShareLocation20Store callbacks and
 * lazily creates a ShareLocationViewDelegate for peer markers; once share info exists, the plain
 * route is switched off through routeEnabled. Lifecycle calls are forwarded to the delegate and
 * the SctxController, and bindView must run before onResume3, onPause3 or onDestroy3 because those
 * use sctxManager without a null check. A state change into or out of Other marks a full refresh,
 * which discards the delegate and closes sctx and navigation. The controller also runs the get-on
 * guide cover through a pipe event and hides info windows where car and user markers overlap.
 */
package com.didi.galrotra.detail.map;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.marker.UserLocationMarker;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.model.PortQueryState;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.galrotra.common.navi.NaviManager;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.biz.BtsOrderBaseController;
import com.didi.carmate.detail.func.sctx.BtsSctxState;
import com.didi.carmate.detail.func.sctx.CarMarkerListener;
import com.didi.galrotra.detail.func.sctx.SctxController;
import com.didi.galrotra.detail.func.sctx.SctxNavigator;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;
import com.didi.carmate.detail.func.sharelocation.ShareLocationViewDelegate;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20PeerDataRequest;
import com.didi.galrotra.detail.map.event.MapRouteLayer;
import com.didi.carmate.detail.map.view.GetOnGuideCoverLayer;
import com.didi.carmate.detail.map.view.MarkerWindowFactory;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.view.BtsNavingFragment;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.pipe.PipeEvent;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ParamFormatter;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides drawing the map, it receives share-location data and marker visibility callbacks, and
 * its getMapElements returns the markers used during GoPick and Waiting.
 */
public final class SctxOrderMapController extends BtsMapController implements
        BtsShareLocation20Store.ShareDataListener, ShareLocationViewDelegate.MarkerVisibilityListener,
        MapElementsProvider {
    public static final String TAG4 = SctxOrderMapController.class.getSimpleName();
    // sctx
    private BtsSctxState sctxState = BtsSctxState.Other;

    /**
     * Created lazily in updateShareLocation once share info exists for the travel id, and set back
     * to null by onFullRebuild, so every use checks for null.
     */
    private ShareLocationViewDelegate shareLocationDelegate;
    /**
     * Handle returned when the receiver is registered in onMapReady; it is unregistered in
     * onDestroy3.
     */
    private BtsShareLocation20Store.DataReceiver shareLocationReceiver;

    /**
     * True while the repeating dash-line runnable is scheduled; it stops drawPassengerGetOnLine
     * from posting a second loop.
     */
    private boolean passengerDashlineShown;

    /**
     * Created in bindView; the lifecycle methods and initMapElements call it without a null check.
     */
    private SctxController sctxManager;

    /**
     * Copied from the detail model in updateModel; passed to the share delegate and read by
     * updateMarkerOverlap.
     */
    private BtsDetailModel.SctxInfo sctxInfo;

    /**
     * The model is expected to be a List of MapPoint; it is cast without a check, so any other
     * type throws ClassCastException.
     */
    @Override
    protected void onDataChanged(final @Nullable Object model, boolean isFirstBatch) {
        updateMapPoints((List<MapPoint>) model, isFirstBatch);
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The SctxController is built only after the superclass has bound the view, and this
        // controller is passed as its third argument.
        sctxManager = new SctxController(getTopController(), mapView, this);
        if (naviController != null) {
            naviController.bindView(view);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (shareLocationDelegate != null) {
            shareLocationDelegate.onResumeLog();
        }
        if (naviController != null) {
            naviController.onShow();
        }
    }

    @Override
    public void onResume3() {
        super.onResume3();
        // In OnTrip with no navigation running, the sctx state is refreshed one second later; the
        // runnable checks the map and the conditions again because the map may be gone or the
        // state may have changed during the delay.
        if (getTopController() instanceof BtsOrderBaseController && sctxState == BtsSctxState.OnTrip
                && !isNaving()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null && sctxState == BtsSctxState.OnTrip && !isNaving()) {
                        updateSctxState();
                    }
                }
            }, 1000L);
        }
        if (shareLocationDelegate != null) {
            shareLocationDelegate.onResume3();
        }
        sctxManager.onResume3();
    }

    @Override
    public void onPause3() {
        super.onPause3();
        if (shareLocationDelegate != null) {
            shareLocationDelegate.onPause3();
        }
        sctxManager.onPause3();
    }

    @Override
    public void onDestroy3() {
        LogUtils2.info(TAG4, "sctx log, onDestroy");
        BtsShareLocation20Store.getInstance().unregisterDataReceiver(getTopController().getHostActivity(),
                shareLocationReceiver);
        if (shareLocationDelegate != null) {
            shareLocationDelegate.onDestroy3();
        }
        sctxManager.onDestroy3();
        closeNavi();
        super.onDestroy3();
    }

    @Override
    public void onMapReady(Map map) {
        super.onMapReady(map);
        // Registration happens only here, so onDataUpdate and onPeerDataRequest cannot arrive
        // before the map is ready.
        shareLocationReceiver = BtsShareLocation20Store.getInstance()
                .registerDataReceiver(getTopController().getHostActivity(), this);
    }

    /**
     * After the superclass handles the points, the map must be ready. Then share data is applied,
     * share info is requested if needed, the delegate's visibility follows order type 22, the
     * countdown on pin_start is applied, and the guide text is refreshed.
     */
    @Override
    public void updateMapPoints(final @Nullable List<MapPoint> points, boolean isFirstBatch) {
        super.updateMapPoints(points, isFirstBatch);
        // Stops before any share or marker work while the map is missing or not ready; the
        // superclass call has already run by then.
        if (mapView == null || !mapView.isMapReady()) {
            return;
        }

        onDataUpdate();

        syncShareLocation();
        if (shareLocationDelegate != null) {
            shareLocationDelegate.setMapVisible(isOrderInService());
        }

        updatePinStartMarker();

        // When the guide is showing but the model has lost its guide info, the layer is hidden and
        // released, so it returns only through createGuideStateHolder.
        if (guideCoverLayer != null && guideCoverLayer.isShowing()) {
            // 更新字段对应的上车引导UI
            BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
            if (model != null && model.getOnGuideInfo != null) {
                guideCoverLayer.updateText(model.getOnGuideInfo);
            } else {
                guideCoverLayer.hide();
                guideCoverLayer = null;
            }
        }
    }

    /**
     * Example of the rule below: with type 22 and nothing cached for the travel id,
     * requestShareInfo is called; with another type and nothing cached, nothing is requested.
     */
    private void syncShareLocation() {
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        if (model != null) {
            int status = getTopController().getDetailStore().getType();
            // In statuses 21 and 22 share info is requested only when none is cached for getTopController().getDetailStore().getTravelId().
            // In any other status it is requested only while info for getTopController().getDetailStore().getTravelId() is still cached. A
            // model of null skips both.
            if (status == 21 || status == 22) {
                if (BtsShareLocation20Store.getInstance().findShareInfo(getTopController().getDetailStore().getTravelId()) == null) {
                    LogUtils2.info("ShareLocation", "enter order request location info");
                    BtsShareLocation20Store.getInstance().requestShareInfo();
                }
            } else {
                if (BtsShareLocation20Store.getInstance().findShareInfo(getTopController().getDetailStore().getTravelId()) != null) {
                    LogUtils2.info("ShareLocation", "enter order request location info");
                    BtsShareLocation20Store.getInstance().requestShareInfo();
                }
            }
        }
    }

    /**
     * Recomputes countDownActive from scratch: it is cleared first and set again only when a
     * pin_start marker exists. With no pin_start marker, the delegate's ETA visibility is not
     * touched.
     */
    private void updatePinStartMarker() {
        // 重置状态
        PointMarker pinStart = null;

        countDownActive = false;
        if (pointElements != null) {
            // Only the first pin_start marker found is used.
            for (PointMarker marker : pointElements) {
                if (TextUtils.equals(marker.getPoint().pointType, "pin_start")) {
                    pinStart = marker;
                    break;
                }
            }
        }

        if (pinStart != null) {
            // A countdown is active only for order type 22 with countdown state 1 and countdown
            // data on the point; the passenger sctx animation is then stopped. In every other case
            // the marker's countdown info is hidden.
            if (getTopController().getDetailStore().getType() == 22 &&
                    getTopController().getDetailStore().getCountDownState() == 1) {
                if (pinStart.getPoint() != null && pinStart.getPoint().countDown != null) {
                    countDownActive = true;
                    sctxManager.stopPassenger();
                } else {
                    pinStart.hideCountDownInfo();
                }
            } else {
                pinStart.hideCountDownInfo();
            }

            // The ETA is shown exactly when no countdown is active, so the delegate does not show
            // both at once.
            if (shareLocationDelegate != null) {
                shareLocationDelegate.setEtaVisible(!countDownActive);
            }
        }
    }

    /**
     * Both refresh paths end with updateSctxState, so the SctxController sees the model just
     * applied.
     */
    @Override
    protected void onPartialRefresh() {
        super.onPartialRefresh();
        updateSctxState();
    }

    @Override
    protected void refreshAll() {
        super.refreshAll();
        updateSctxState();
    }

    /**
     * Copies the sctx info, keeps the previous state, resolves the new one, and then updates the
     * car marker and the start-marker countdown.
     */
    @Override
    protected void updateModel() {
        super.updateModel();
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        if (model != null) {
            sctxInfo = model.sctxInfo;
            LogUtils2.info(TAG4, ReusableStringBuilder.getInstance().
                    append("sctx log, updateData mSctxInfo-->").append(sctxInfo).toString());
            // prevSctxState is set only here; updateSctxState changes sctxState without touching
            // it.
            prevSctxState = sctxState;
            sctxState = resolveSctxState(model);
            LogUtils2.info("SctxCrash", ParamFormatter.format("orderid=",
                    model.orderInfo != null ? model.orderInfo.orderId : null, ", state=", sctxState));
            // sctx in/out
            if (prevSctxState != BtsSctxState.Other && sctxState == BtsSctxState.Other) {
                // Leaving sctx, for example OnTrip to Other, and entering it, Other to GoPick,
                // both force a full rebuild; a move between two sctx states, such as GoPick to
                // OnTrip, does not.
                markNeedFullRefresh();
            }
            if (prevSctxState == BtsSctxState.Other && sctxState != BtsSctxState.Other) {
                markNeedFullRefresh();
            }
            // While the sctx navigator already runs in OnTrip, its car marker is refreshed from
            // the current sctx url.
            if (SctxNavigator.isNavigating() && sctxState == BtsSctxState.OnTrip) {
                if (sctxInfo != null) {
                    String url = sctxInfo.url;
                    SctxNavigator.setCarMarker(getTopController().getHostActivity(), url);
                }
            }

            // Without map points the existing start marker is left as it is.
            List<MapPoint> mapPoints = model.mapPoints;
            if (mapPoints == null || mapPoints.isEmpty()) {
                return;
            }

            MapPoint pinStart = null;
            for (MapPoint point : mapPoints) {
                if (TextUtils.equals(point.pointType, "pin_start")) {
                    pinStart = point;
                    break;
                }
            }

            // A pin_start point that carries a countdown rebuilds the existing start marker with
            // the new point, using the same flag as drawPointElements, which is true only in
            // Other.
            if (pinStart != null && pinStart.countDown != null) {
                if (routeModel.startMarker != null) {
                    routeModel.startMarker.setPoint(pinStart);
                    routeModel.startMarker.buildElements(sctxState == BtsSctxState.Other, new MarkerWindowFactory());
                }
            }
        }
    }

    /**
     * State before the latest updateModel, compared with sctxState to detect entering or leaving
     * sctx.
     */
    private BtsSctxState prevSctxState;
    /**
     * The flag must be set, then status 1 gives GoPick, 2 Waiting and 3 OnTrip; a null model, null
     * info, a cleared flag or any other status gives Other. Example: flag true and status 2 gives
     * Waiting, flag false and status 3 gives Other.
     */
    private BtsSctxState resolveSctxState(BtsDetailModel model) {
        BtsSctxState result = BtsSctxState.Other;
        if (model != null) {
            BtsDetailModel.SctxInfo info = model.sctxInfo;
            if (info != null && info.flag) {
                if (info.status == 1) {
                    result = BtsSctxState.GoPick;
                } else if (info.status == 2) {
                    result = BtsSctxState.Waiting;
                } else if (info.status == 3) {
                    result = BtsSctxState.OnTrip;
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the element lists from a route layer; the camera is fitted to all route points only
     * when the SctxController reports sctx as inactive.
     */
    @Override
    protected void initMapElements(MapRouteLayer routeLayer) {
        LogUtils2.debug(TAG4, "Function initMapElement -->");
        routeLine = null;
        // A null layer leaves routeLine null and keeps the old lists.
        if (routeLayer == null) {
            return;
        }
        if (!sctxManager.isSctxActive()) {
            BtsMapHelper.fitPoints(routeLayer.getAllLatLngs(), mapView);
        }
        mapElements = new ArrayList<>();
        pointElements = new ArrayList<>();
        lastZoomLevel = 0.0;

        drawPointElements(routeLayer.mapPoints);

        // A role-1 user in GoPick with routeEnabled gets only the geo route; in Other both the
        // point route and the geo route are drawn; Waiting and OnTrip draw no route line here.
        if (getTopController().getRole() == 1 && sctxState == BtsSctxState.GoPick &&
                routeEnabled) {
            drawRoutePoints(routeLayer.geoPts);
            postRelocate(false);
        } else if (sctxState == BtsSctxState.Other){
            drawRoutePoints(routeLayer.mapPoints);
            drawRoutePoints(routeLayer.geoPts);
            postRelocate(false);
        }
        drawPassengerGetOnLine();
    }

    /**
     * For users whose role is not 1, starts a self-repeating UI runnable that redraws the walk
     * line every interval seconds while showPsngerDashline is 1. When the flag turns off, the loop
     * ends and clears passengerDashlineShown, so a later call can start it again.
     */
    private void drawPassengerGetOnLine() {
        if (getTopController().getRole() == 1) {
            return;
        }
        final int interval = BtsDynamicConfig.getInstance().getValue("passenger_orderinfo_map",
                "dashline_interval", Integer.valueOf(3)).intValue();
        if (getTopController().getDetailStore().getDetailModel() == null) {
            return;
        }
        // Tilt is switched off for order types 21 and 22 whether or not a line is drawn.
        if (mapView != null && (getTopController().getDetailStore().getType() == 21
                || getTopController().getDetailStore().getType() == 22)) {
            mapView.setTiltEnabled(false);
        }
        if (!passengerDashlineShown) {
            UiThreadHandler.post(new Runnable() {
                // Kept by the runnable itself, so each tick can remove the line drawn by the tick
                // before.
                IMapElement passengerLine;
                @Override
                public void run() {
                    if (mapView == null) {
                        return;
                    }
                    if (passengerLine != null) {
                        mapView.getMap().remove(passengerLine);
                        if (mapElements != null) {
                            mapElements.remove(passengerLine);
                        }
                    }
                    boolean isShow = getTopController().getDetailStore().getDetailModel() != null
                            && getTopController().getDetailStore().getDetailModel().showPsngerDashline == 1;

                    if (!isShow) {
                        passengerDashlineShown = false;
                        // Drops any still pending copy of this runnable before the loop stops.
                        UiThreadHandler.removeCallbacks(this);
                        return;
                    } else {
                        LogUtils2.debug("Ticking, draw passenger get on guide line");
                        passengerDashlineShown = true;
                        passengerLine = drawWalkLine();
                        if (mapElements != null && passengerLine != null) {
                            mapElements.add(passengerLine);
                        }
                        // The interval comes from dynamic config in seconds and defaults to 3,
                        // giving a 3000 ms delay.
                        UiThreadHandler.postDelayed(this, interval * 1000);
                    }

                }
            });
        }
    }

    /**
     * Resolves the state again and sends it to the SctxController with the sctx info, the eta type
     * as pickup type and the order setup time as trace id; forceUpdate is set for drivers.
     */
    private void updateSctxState() {
        SctxController.SctxUpdateParams params = new SctxController.SctxUpdateParams();
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        sctxState = resolveSctxState(model);
        params.state = sctxState;
        params.forceUpdate = isDriver();
        if (model != null && model.sctxInfo != null) {
            params.sctxInfo = model.sctxInfo;
            params.pickupType = model.sctxInfo.etaType;
        }

        String orderId = null;
        if (model != null && model.orderInfo != null) {
            params.traceId = model.orderInfo.setupTime;
            orderId = model.orderInfo.orderId;
        }
        LogUtils2.info("SctxCrash", ParamFormatter.format("orderid=", orderId,
                ", state=", params.state, ", info=", params.sctxInfo));

        // Nothing is sent unless the top controller is a BtsOrderBaseController; OnTrip then also
        // starts the sctx navigator.
        if (getTopController() instanceof BtsOrderBaseController) {
            if (sctxState == BtsSctxState.OnTrip) {
                LogUtils2.info(TAG4, "sctx log, updateSctx: OnTrip");
                sctxManager.updateSctx(params);

                startSctxNavi();

            } else if (sctxState == BtsSctxState.GoPick
                    || sctxState == BtsSctxState.Waiting) {
                LogUtils2.info(TAG4, "sctx log, updateSctx: GoPick/Waiting");
                // GoPick and Waiting also get the peer position provider, the travel id, the order
                // endpoints and the drawer for the mock pickup route.
                params.positionProvider = locationProvider;
                params.tripId = getTopController().getDetailStore().getTravelId();
                params.start = orderFromLatLng;
                params.end = orderToLatLng;
                params.mapFitListener = routeDrawer;
                sctxManager.updateSctx(params);

            } else {
                LogUtils2.info(TAG4, "sctx log, updateSctx: other state;close sctx,navi");
                // Params in state Other are still sent before the navigator is closed and the map
                // recentered.
                sctxManager.updateSctx(params);
                closeNavi();
                postRelocate(false);
            }
        }
    }

    /**
     * Gives the SctxController the peer position from the share delegate, or null while no
     * delegate exists.
     */
    SctxController.PositionProvider locationProvider = new SctxController.PositionProvider() {
        @Override
        public LatLng getPosition() {
            if (shareLocationDelegate != null) {
                return shareLocationDelegate.getLocationLatLng(false);
            }
            return null;
        }
    };

    /**
     * Draws the mock pickup route from the car or the order start to the order end, and removes it
     * on reset.
     */
    SctxController.MapFitListener routeDrawer = new SctxController.MapFitListener() {
        @Override
        public void onFitPoint(LatLng cp) {
            final List<LatLng> points = new ArrayList<>(2);
            // With no car position the route starts at orderFromLatLng. The list always holds two
            // points, so drawMockRoute's size check passes.
            if (cp == null) {
                points.add(orderFromLatLng);
            }else {
                points.add(cp);
            }
            points.add(orderToLatLng);
            drawMockRoute(points);
            LogUtils2.debug(TAG4, "sctx log, drawGoPickRoute");
        }

        // The element is removed from both mapElements and the map, but mockRouteElement still
        // refers to it afterwards.
        @Override
        public void onFitReset() {
            if (mockRouteElement != null && mapView != null) {
                mapElements.remove(mockRouteElement);
                mapView.getMap().remove(mockRouteElement);
            }
            LogUtils2.debug(TAG4, "sctx log, deleteGoPickRoute");
        }
    };

    /**
     * Routes from the first accepted search; while set, drawMockRoute reuses them and does not
     * search again.
     */
    private ArrayList<NaviRoute> mockRoutes;
    /**
     * Element of the latest mock route, removed by onFitReset.
     */
    IMapElement mockRouteElement;
    /**
     * Needs a map and at least two points; only the first two are used, as start and end.
     */
    private void drawMockRoute(final List<LatLng> points) {
        if (this.mapView == null) {
            return;
        }
        if (points == null || points.size() < 2) {
            return;
        }
        LogUtils2.info(TAG4, "Function drawMockRoute -->");
        // The same PortQueryState serves both the cached-route path and the search callback.
        final LatLng start = points.get(0);
        final LatLng end = (points.get(1));
        final PortQueryState portState = new PortQueryState();
        if (mockRoutes != null) {
            mockRouteElement = addRouteElement(portState, mockRoutes);
        } else {
            // remember which search this callback belongs to
            final int searchId = dataVersion;
            ISearchRouteCallback cb = new ISearchRouteCallback() {
                @Override
                public void onBeginToSearch() {
                    LogUtils2.debug(TAG4, "drawMockRoute onBeginToSearch -->");
                }

                @Override
                public void onFinishToSearch(ArrayList<NaviRoute> routes, String result) {
                    LogUtils2.info(TAG4, ReusableStringBuilder.getInstance()
                            .append("drawMockRoute onFinishToSearch -->")
                            .append(searchId).append(";").append(dataVersion).toString());
                    if (mapView == null) {
                        return;
                    }
                    // A result is dropped when dataVersion changed after the search started; for
                    // example, a search started at version 4 is ignored once the data is at 5.
                    if (searchId != dataVersion) {
                        // cancel invalid searchId
                        return;
                    }

                    // Only an accepted search caches the routes, registers the element with the
                    // SctxController and recenters the map.
                    mockRoutes = routes;
                    mockRouteElement = addRouteElement(portState, mockRoutes);
                    sctxManager.addMapElement(mockRouteElement);
                    postRelocate(false);
                }
            };

            // The order store of this version keeps no order info; the search needs only start and end.
            BtsMapHelper.searchRoute(getTopController().getHostActivity(), mapView.getMap(), start, end, null, cb);
        }
    }

    /**
     * The default route style is used in every sctx state except Other.
     */
    @Override
    protected boolean useDefaultRouteStyle() {
        return BtsSctxState.Other != sctxState;
    }

    /**
     * Driver in OnTrip: every point except p_start and d_start. Driver otherwise: a p_start with
     * an image while routeEnabled; in GoPick only p_up and p_down; in Other every point; in
     * Waiting nothing else. Other users: every point except d_start during sctx, and every point
     * in Other. Example: a driver in GoPick gets p_up drawn and d_start skipped.
     */
    @Override
    protected void drawPointElements(List<MapPoint> points) {
        if (mapView == null || points == null) {
            return;
        }
        for (final MapPoint point : points) {
            // true when the point gets drawn
            boolean hide = false;
            if (isDriver()) {
                if (sctxState == BtsSctxState.OnTrip) {
                    hide =  ("p_start".equals(point.type)
                            || "d_start".equals(point.type));
                    hide = !hide;
                } else {
                    if (routeEnabled && "p_start".equals(point.type)
                            && point.imgUrl != null) {
                        hide = true;
                    } else if (sctxState == BtsSctxState.GoPick) {
                        hide = "p_up".equals(point.type)
                                || "p_down".equals(point.type);
                    } else if (sctxState == BtsSctxState.Other) {
                        hide = true;
                    }
                }
            } else {
                if (sctxState != BtsSctxState.Other) {
                    // 乘客行程中隐藏 D 点
                    hide = !"d_start".equals(point.type);
                } else {
                    hide = true;
                }
            }
            if (hide) {
                // isInTrip is true only in Other; it enables rich info and is passed to
                // buildElements.
                boolean isInTrip = sctxState == BtsSctxState.Other;
                PointMarker marker = new PointMarker(getTopController().getHostActivity()).
                        setMapView(mapView).
                        setRichInfoEnabled(isInTrip).
                        setPoint(point);
                final List<IMapElement> elements = marker.buildElements(isInTrip,
                        new MarkerWindowFactory());
                // Each drawn marker is added to mapElements and pointElements and handed to
                // routeModel.
                mapElements.addAll(elements);
                pointElements.add(marker);
                this.routeModel.setMarker(marker);
                // The driver's p_up marker, or a non-driver's p_start marker, is also registered
                // with the SctxController as an overlay.
                if (sctxManager != null) {
                    if (isDriver()) {
                        if ("p_up".equals(point.type)) {
                            sctxManager.addMapOverlay(marker);
                        }
                    } else {
                        if ("p_start".equals(point.type)) {
                            sctxManager.addMapOverlay(marker);
                        }
                    }
                }
            }
        }
    }

    /**
     * onFullRebuild runs right after the superclass call, so marking a refresh already tears down
     * the share delegate, sctx and navigation.
     */
    @Override
    public void markNeedFullRefresh() {
        super.markNeedFullRefresh();
        LogUtils2.info(TAG4, "sctx log, Function resetMapStuff -->");
        onFullRebuild();
    }

    /**
     * Dropping the delegate means the next updateShareLocation builds a new one from store data.
     */
    @Override
    protected void onFullRebuild() {
        super.onFullRebuild();
        if (shareLocationDelegate != null) {
            shareLocationDelegate.cleanUp();
            shareLocationDelegate = null;
        }

        resetSctxController();
        closeNavi();
    }

    private void resetSctxController() {
        sctxManager.closeSctx();
    }

    /**
     * When the best view appears, the sctx span is fitted and the guide cover is tried;
     * showGetOnGuide returns at once unless a layer exists that is not yet shown.
     */
    @Override
    protected void onBestViewShown() {
        sctxManager.fitMapSpan();
        // The navigator's margin follows the current map span.
        if (SctxNavigator.isNavigating()) {
            SctxNavigator.setNavigationMargin(mapView.getSpan());
        }
        showGetOnGuide(null);
    }

    /**
     * Handles both the end and the start of navigation; the SctxController is told either way,
     * with naviActive taken from the event.
     */
    @Override
    public void onNaviStatusChanged(BtsNavingFragment.NaviEvent event) {
        LogUtils2.info(TAG4, ReusableStringBuilder.getInstance().
                        append("sctx log, onNaviStatusChanged -->")
                        .append(isNaving())
                        .append(";mSctxState:")
                        .append(sctxState).toString());
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        SctxController.SctxUpdateParams params = new SctxController.SctxUpdateParams();
        params.naviActive = event.active;
        params.state = sctxState;
        if (model != null) {
            params.sctxInfo = model.sctxInfo;
        }
        // When navigation ends, tilt is turned off and the best view is reapplied before the trip
        // and the endpoints go to the SctxController.
        if (!event.active) {
            if (this.mapView != null) {
                this.mapView.setTiltEnabled(false);
            }
            if (bestView != null) {
                onBestViewChanged(bestView);
            }
            params.tripId = getTopController().getDetailStore().getTravelId();
            params.start = orderFromLatLng;
            params.end = orderToLatLng;
            // When the SctxController does not handle the change and the sctx navigator is
            // running, light navigation is stopped and the sctx navigator is started again.
            if (!sctxManager.onNaviStatusChanged(params) && SctxNavigator.isNavigating()) {
                LogUtils2.info(TAG4, "sctx log, onNaviStatusChanged LightNaviStop-->");
                NaviManager.stopNavi(true);
                startSctxNavi();
            }
            updateSctxState();
            // A pending full refresh redraws everything; otherwise only the elements of the
            // current route model are rebuilt.
            if (needFullRefresh) {
                refreshAll();
            } else {
                initMapElements(this.routeModel);
            }
            if (shareLocationDelegate != null) {
                // Auto-fit, switched off by onDown, is switched back on once navigation ends.
                shareLocationDelegate.onResumeLog();
                shareLocationDelegate.setAutoFitEnabled(true);
            }
            updateShareLocation();
        } else {
            sctxManager.onNaviStatusChanged(params);
            if (shareLocationDelegate != null) {
                shareLocationDelegate.releaseMarkers();
            }
        }
    }

    /**
     * Checks getRole() for 1, the value used for dash lines, route drawing and the delegate's
     * flag.
     */
    public boolean isPassengerRole() {
        return getTopController().getRole() == 1;
    }

    /**
     * Checks getUserRole() for 1, which is separate from getRole(); used for point filtering,
     * overlays and overlap handling.
     */
    private boolean isDriver() {
        return getTopController().getUserRole() == 1;
    }

    /**
     * The get-on guide frames the start marker.
     */
    @Nullable
    private IMapElement getGuideElement() {
        return routeModel != null && routeModel.startMarker != null ? routeModel.startMarker.getMainMarker() : null;
    }

    /**
     * Called by the store and from updateMapPoints; ignored without a travel id or while
     * navigating.
     */
    @Override
    public void onDataUpdate() {
        LogUtils2.info("ShareLocation", ReusableStringBuilder.getInstance()
                .append("onDataUpdate->").append(getTopController().getDetailStore().getTravelId()).toString());
        if (TextUtils.isEmpty(getTopController().getDetailStore().getTravelId()) || isNaving()) {
            return;
        }
        updateShareLocation();
    }

    /**
     * Reacts only to a request whose order id matches this order, while in the foreground and
     * outside sctx.
     */
    @Override
    public void onPeerDataRequest(BtsShareLocation20PeerDataRequest request) {
        if (request == null) {
            return;
        }
        String orderId = getTopController().getDetailStore().getOrderId();
        // Outside navigation the whole page is refreshed; during navigation only the detail is
        // requested again.
        if (orderId != null
                && isForeground
                && !TextUtils.isEmpty(request.orderId)
                && orderId.equals(request.orderId)) {
            // judge sctx state
            if (sctxState != BtsSctxState.Other) {
                return;
            }
            if (!isNaving()) {
                this.getTopController().refresh();
            } else {
                this.getTopController().requestDetail();
            }
        }
    }

    /**
     * Type 22 counts as in service, and the delegate's map display is visible only then.
     */
    private boolean isOrderInService() {
        return 22 == getTopController().getDetailStore().getType();
    }

    /**
     * The first info found creates the delegate with the order endpoints, the role-1 flag and the
     * sctx info, and starts it with onCreate2 and onResume3; later calls push the latest info,
     * possibly null, into the existing delegate.
     */
    private void updateShareLocation() {
        BtsShareLocation20Info.ShareInfo info = BtsShareLocation20Store.getInstance().findShareInfo(getTopController().getDetailStore().getTravelId());
        LogUtils2.info("ShareLocation", ReusableStringBuilder.getInstance()
                .append("onShareLocation20DataUpdate info->").append(info).toString());

        if (shareLocationDelegate == null && info != null) {
            shareLocationDelegate = new ShareLocationViewDelegate(getTopController().getHostActivity(), this.mapView,
                    info, orderFromLatLng, orderToLatLng, getTopController().getRole() == 1, sctxInfo);
            shareLocationDelegate.setDriverRole(isDriver());
            shareLocationDelegate.setRouteMap(routeModel);
            shareLocationDelegate.setVisibilityListener(this);

            shareLocationDelegate.setMapVisible(isOrderInService());
            shareLocationDelegate.setEtaVisible(!countDownActive);

            shareLocationDelegate.setSctxCallback(markerClickListener);

            shareLocationDelegate.onCreate2();
            shareLocationDelegate.onResume3();
        } else if (shareLocationDelegate != null) {
            shareLocationDelegate.setSctxInfo(sctxInfo);
            shareLocationDelegate.setDriverRole(isDriver());
            shareLocationDelegate.setRouteMap(routeModel);

            shareLocationDelegate.setMapVisible(isOrderInService());
            shareLocationDelegate.setEtaVisible(!countDownActive);

            shareLocationDelegate.updateShareInfo(info);
        }

        // Info switches the plain route off: for role 1 only once the delegate has a peer
        // position, for other roles at once. No info switches it back on.
        if (info != null) {
            if (pointElements != null) {
                for (PointMarker marker : pointElements) {
                    marker.resetInfoWindow();
                }
            }
            if (getTopController().getRole() == 1) {
                if ((shareLocationDelegate != null) && shareLocationDelegate.getLocationLatLng(false) != null) {
                    routeEnabled = false;
                    restoreMapElements();
                }
            }else {
                routeEnabled = false;
                restoreMapElements();
            }
        } else {
            routeEnabled = true;
        }
    }


    /**
     * For drivers, removes the route line from the map and drops the start marker when its point
     * has an image; other users keep every element.
     */
    private void restoreMapElements() {
        if (mapView == null) {
            return;
        }

        if (isDriver()) {
            if (this.routeLine != null) {
                mapView.getMap().remove(this.routeLine);
            }
            // This matches the p_start-with-image case that drawPointElements draws only while
            // routeEnabled.
            if (routeModel.startMarker != null && routeModel.startMarker.getPoint().imgUrl != null) {
                for (IMapElement element : routeModel.startMarker.getMarkers()) {
                    mapView.getMap().remove(element);
                }
                routeModel.startMarker = null;
            }
        }
    }

    /**
     * Picks one framing in priority order: the guide's start marker, the light navigation car, the
     * sctx navigator, the SctxController, the share markers, and last all map elements.
     */
    @Override
    public void onRelocate(final boolean feedback) {
        if (mapView == null) {
            return;
        }
        LogUtils2.info(TAG4, ReusableStringBuilder.getInstance().append("sctx Log, onRelocate->").append(feedback).toString());
        LatLng carPosition = null;
        if (shareLocationDelegate != null) {
            carPosition = shareLocationDelegate.getLocationLatLng(false);
        }
        if (guideCoverLayer != null && guideCoverLayer.isShowing() && getGuideElement() != null) {
            List<IMapElement> elements = new ArrayList<>(1);
            elements.add(getGuideElement());
            BtsMapHelper.fitElements(elements, mapView);
        } else if (isNaving()) {
            NaviManager.animateToCarPosition();
            LogUtils2.info(TAG4, "sctx Log, onRelocate Naving");
        } else if (SctxNavigator.isNavigating() && SctxNavigator.getNavi() != null) {
            // Without availability the navigator animates to the car; otherwise it fits the car
            // position, or the device location when the car is unknown, plus the destination, and
            // does nothing without a destination.
            if (!SctxNavigator.isAvailable()) {
                SctxNavigator.getNavi().animateToCarPosition();
            } else {
                List<LatLng> points = new ArrayList<LatLng>();
                if (SctxNavigator.getNavi().getCarPosition() == null) {
                    points.add(LocationHelper.getLatLng());
                } else {
                    points.add(SctxNavigator.getNavi().getCarPosition());
                }
                if (SctxNavigator.getDestination() != null) {
                    points.add(SctxNavigator.getDestination());
                    BtsMapHelper.fitPoints(points, mapView);
                }
            }
        } else if (!sctxManager.onRelocate(carPosition)) {
            if (shareLocationDelegate != null && shareLocationDelegate.isShareEnabled()
                    && sctxState == BtsSctxState.Other) {
                LogUtils2.info(TAG4, "sctx Log, onRelocate ShareLocationViewDelegate sharing");
                shareLocationDelegate.setAutoFitEnabled(true);
                shareLocationDelegate.fitMapToMarkers();
            } else {
                LogUtils2.info(TAG4, "sctx Log, onRelocate try other case");
                // All elements are fitted only on user request or after a zoom.
                if (feedback || zoomed) {
                    LogUtils2.info(TAG4, "sctx Log, onRelocate zoom other case");
                    BtsMapHelper.fitElements(mapElements, mapView);
                }
            }
        }
        // The top controller hears of a user relocate whichever branch ran.
        if (feedback) {
           this.getTopController().onRelocateRequested();
        }
    }

    /**
     * Set by updatePinStartMarker; while true the delegate's ETA is hidden.
     */
    private boolean countDownActive = false;

    private void closeNavi() {
        LogUtils2.info(TAG4, "sctx log, closeNavi");
        SctxNavigator.closeNavi(false);
    }

    /**
     * Starts the sctx navigator toward the order end point with the sctx url if any, the driver
     * flag and the role-1 flag; does nothing without a map view.
     */
    private void startSctxNavi() {
        if (mapView != null) {
            String url = null;
            BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
            if (model != null && model.sctxInfo != null) {
                url = model.sctxInfo.url;
            }
            SctxNavigator.startNavi(getTopController().getHostActivity(), this.mapView, orderToLatLng, url, isDriver(),
                    getTopController().getRole() == 1);
        }
    }
    /**
     * A touch switches off the delegate's auto-fit; onRelocate and the end of navigation switch it
     * on again.
     */
    @Override
    public boolean onDown(float x, float y) {
        super.onDown(x, y);
        if (shareLocationDelegate != null) {
            shareLocationDelegate.setAutoFitEnabled(false);
        }
        return false;
    }

    /**
     * pausePassenger is called on the SctxController when navigation starts.
     */
    @Override
    public void onNaviStart() {
        super.onNaviStart();
        if (sctxManager != null) {
            sctxManager.pausePassenger();
        }
    }

    /**
     * Only in GoPick and Waiting: the delegate's primary marker plus the d_start marker for
     * drivers or the start marker for other users; in any other state the list is empty.
     */
    @Override
    public List<IMapElement> getMapElements() {
        List<IMapElement> elements = new ArrayList<>();
        if (sctxState == BtsSctxState.GoPick || sctxState == BtsSctxState.Waiting) {

            if (shareLocationDelegate != null) {
                UserLocationMarker marker = shareLocationDelegate.getPrimaryMarker();
                if (marker != null) {
                    elements.addAll(marker.getElements());
                }
            }

            if (routeModel != null) {
                if (isDriver()) {
                    if (routeModel.dStartMarker != null) {
                        elements.addAll(routeModel.dStartMarker.getMarkers());
                    }
                } else {
                    if (routeModel.startMarker != null) {
                        elements.addAll(routeModel.startMarker.getMarkers());
                    }
                }
            }
        }
        return elements;
    }

    /**
     * A hidden custom marker with valid rpc data switches the plain route off, removes the driver
     * start elements and refreshes the zoom elements.
     */
    @Override
    public void onMarkerVisibilityChanged(boolean customVisible, boolean rpcValid) {
        if (!customVisible && rpcValid) {
            routeEnabled = false;
            restoreMapElements();
            if (mapView != null) {
                refreshZoomElements();
            }
        }
    }

    /**
     * Shows the cover only when a layer exists, it is not shown yet and a best view is known.
     * Missing model, order or guide info discards the layer but still calls the finish listener,
     * so the pipe event ends.
     */
    private void showGetOnGuide(@Nullable final PipeEvent.FinishListener finishListener) {
        if (guideCoverLayer == null || guideCoverLayer.isShowing() || bestView == null) {
            return;
        }

        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        if (model == null || model.orderInfo == null || model.getOnGuideInfo == null) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            guideCoverLayer = null;
            return;
        }

        // A missing header or bottom counts as 0; for example, a 120 px header with no bottom
        // passes 120 and 0.
        int headerH = bestView.top == null ? 0 : bestView.top.height;
        int bottomH = bestView.bottom == null ? 0 : bestView.bottom.height;
        guideCoverLayer.show(model.getOnGuideInfo, model.orderInfo.orderId, headerH, bottomH,
                new GetOnGuideCoverLayer.OnGuideCoverListener() {
            @Override
            public void onCoverShown() {
                List<IMapElement> elements = new ArrayList<>(1);
                elements.add(getGuideElement());
                BtsMapHelper.fitElements(elements, mapView);
                if (sctxManager != null) {
                    sctxManager.pausePassenger();
                }
                if (getTopController().getDetailStore().getDetailModel() != null
                        && getTopController().getDetailStore().getDetailModel().orderInfo != null) {
                    OmegaTracker.createEventBuilder("beat_p_x_detil_index_sw")
                            .add("order_id", getTopController().getDetailStore().getDetailModel().orderInfo.orderId)
                            .add("status", getTopController().getDetailStore().getType())
                            .report();
                }
            }

            @Override
            public void onCoverHidden() {
                // Resumes passenger updates, reports the click with the got-it text, finishes the
                // pipe event and releases the layer.
                if (sctxManager != null) {
                    sctxManager.resumePassenger();
                }
                if (getTopController().getDetailStore().getDetailModel() != null
                        && getTopController().getDetailStore().getDetailModel().orderInfo != null) {
                    OmegaTracker.createEventBuilder("beat_p_x_detil_index_ck")
                            .add("order_id", getTopController().getDetailStore().getDetailModel().orderInfo.orderId)
                            .add("status", getTopController().getDetailStore().getType())
                            .add("text", ResourceStrings.getString(R.string.bts_order_recovery_got_it))
                            .report();
                }
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                guideCoverLayer = null;
            }
        });
    }

    /**
     * While a guide is showing, the superclass decides. Otherwise, when the order and guide info
     * exist and shouldShowGuide agrees for this order, a priority 3 event creates the layer and
     * shows it.
     */
    @NonNull
    @Override
    public PipeEvent createGuideStateHolder() {
        if (guideCoverLayer != null && guideCoverLayer.isShowing()) {
            return super.createGuideStateHolder();
        }

        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        if (model != null && model.orderInfo != null && model.getOnGuideInfo != null) {
            if (GetOnGuideCoverLayer.shouldShowGuide(getTopController().getHostActivity(), model.orderInfo.orderId)) {
                return new PipeEvent() {
                    @Override
                    public int getPriority() {
                        return 3;
                    }

                    @Override
                    public void execute() {
                        // No layer is created once the host activity is gone or its view is no
                        // longer valid.
                        if (getTopController().getHostActivity() == null
                                || !getTopController().getHostActivity().isViewValid()) {
                            return;
                        }

                        guideCoverLayer = new GetOnGuideCoverLayer(getTopController().getHostActivity());
                        showGetOnGuide(new PipeEvent.FinishListener() {
                            @Override
                            public void onFinish() {
                                notifyFinished();
                            }
                        });
                    }
                };
            }
        }

        if (guideCoverLayer != null && guideCoverLayer.isShowing()) {
            guideCoverLayer.hide();
            guideCoverLayer = null;
        }
        return super.createGuideStateHolder();
    }

    /**
     * Every zoom refresh also re-checks marker overlap.
     */
    @Override
    protected void refreshZoomElements() {
        super.refreshZoomElements();
        updateMarkerOverlap();
    }

    /**
     * Runs only for drivers with a map, outside navigation. With sctx the car marker's screen
     * bounds are checked against the primary marker's info window; without sctx the passenger info
     * window is checked against the driver's. Which of the primary and secondary markers is which
     * depends on role 1.
     */
    public void updateMarkerOverlap() {
        if (mapView == null) {
            return;
        }
        if (isNaving()) {
            return;
        }
        if (!isDriver()) {
            return;
        }

        UserLocationMarker passengerMarker = null;
        UserLocationMarker driverMarker = null;

        if (sctxInfo != null && sctxInfo.isSctx()) {
            Marker carMarker = null;
            if (isPassengerRole()) {
                if (shareLocationDelegate != null) {
                    passengerMarker = shareLocationDelegate.getPrimaryMarker();
                }
                if (passengerMarker != null) {
                    if (sctxManager != null) {
                        carMarker = sctxManager.getMarker();
                    }
                    if (carMarker != null) {
                        Rect carRect = BtsMapHelper.getMarkerBounds(this.mapView.getMap(), carMarker);
                        Rect passengerRect = passengerMarker.getInfoWindowBounds();
                        // Rect.intersects needs real overlap: car (0,0,100,100) and window
                        // (90,50,200,150) intersect, so the distance is hidden; a window starting
                        // at x 100 only touches and stays visible.
                        if (carRect != null && passengerRect != null &&
                                Rect.intersects(carRect, passengerRect)) {
                            sctxManager.onDistanceChanged(View.INVISIBLE);
                        } else {
                            sctxManager.onDistanceChanged(View.VISIBLE);
                        }
                    }
                }
            }else {
                if (sctxManager != null) {
                    carMarker = sctxManager.getMarker();
                } else {
                    carMarker = null;
                }
                if (carMarker != null) {
                    if (shareLocationDelegate != null) {
                        driverMarker = shareLocationDelegate.getPrimaryMarker();
                    }
                    if (driverMarker != null) {
                        Rect driverRect = driverMarker.getInfoWindowBounds();
                        Rect carRect = BtsMapHelper.getMarkerBounds(this.mapView.getMap(), carMarker);
                        if (driverRect != null && carRect != null &&
                                Rect.intersects(driverRect, carRect)) {
                            driverMarker.setInfoViewVisibility(View.INVISIBLE);
                        } else {
                            driverMarker.setInfoViewVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            if (shareLocationDelegate != null) {
                if (isPassengerRole()) {
                    passengerMarker = shareLocationDelegate.getSecondaryMarker();
                    driverMarker = shareLocationDelegate.getPrimaryMarker();
                } else {
                    passengerMarker = shareLocationDelegate.getPrimaryMarker();
                    driverMarker = shareLocationDelegate.getSecondaryMarker();
                }

                if (passengerMarker != null && driverMarker != null) {
                    Rect passengerRect = passengerMarker.getInfoWindowBounds();
                    Rect driverRect = driverMarker.getInfoWindowBounds();
                    if (passengerRect != null && driverRect != null && Rect.intersects(passengerRect, driverRect)) {
                        passengerMarker.setInfoViewVisibility(View.INVISIBLE);
                    } else {
                        passengerMarker.setInfoViewVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Set as the delegate's sctx callback; each change of the car marker re-runs the overlap
     * check.
     */
    private CarMarkerListener markerClickListener = new CarMarkerListener() {
        @Override
        public void onCarMarkerChanged(Marker marker) {
            updateMarkerOverlap();
        }
    };
}
