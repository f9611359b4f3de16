/*
 * Drives the map of an order detail page. It binds the map view and its controls, turns the detail
 * store's model and point list into markers, a searched route line and an optional walking
 * sub-route, and moves the camera to fit them. Data arrives through onDataChanged or
 * onPointsChanged and goes to updateMapPoints. That method waits for the map to be ready, which
 * onMapReady replays, and hands off to the navigation controller while navigating. Otherwise it
 * compares the new points with the previous ones to choose a full or partial refresh. refreshAll
 * bumps dataVersion, so late route-search results for older data are dropped, and naviRoutes
 * caches the last result so later redraws skip the search. Relocation requests are debounced on
 * the UI thread through postRelocate. The lifecycle hooks resume, pause and destroy the view, and
 * onDestroy3 detaches every listener set up in bindView.
 */
package com.didi.galrotra.detail.map;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.map.OneKeyReport;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.model.PortQueryState;
import com.didi.galrotra.common.navi.NaviManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BaseTopPresenter;
import com.didi.carmate.detail.biz.BtsInviteForPsngerController;
import com.didi.galrotra.detail.map.event.BtsBestViewEvent;
import com.didi.galrotra.detail.map.event.MapRouteLayer;
import com.didi.galrotra.detail.map.navi.BtsNaviController;
import com.didi.carmate.detail.map.view.GetOnGuideCoverLayer;
import com.didi.carmate.detail.map.view.MarkerWindowFactory;
import com.didi.carmate.detail.map.view.RelocateButtons;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.view.BtsNavingFragment;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.pipe.PipeEvent;
import com.didi.galrotra.framework.pipe.UrgentEvent;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Serves as its own listener for map gestures, clicks, zoom, relocation and traffic toggles;
 * bindView registers most of these on the map view and onDestroy3 removes them.
 */
public class BtsMapController extends BaseTopPresenter implements BtsMapView.RelocateListener,
        BtsMapView.RoadTrafficListener, BtsMapView.ZoomListener,
        BtsNaviController.OnNaviStartListener, RelocateButtons.OnRelocateListener,
        Map.OnMapClickListener, Map.OnMapGestureListener,
        OnMapReadyCallBack {

    public static final String TAG = BtsMapController.class.getSimpleName();
    // map_touched: 地图触摸
    public static final String MAP_TOUCHED_TAG = "map_touched";
    /**
     * Static, so traffic toggles survive between controller instances in the same process; keyed
     * by order id, written by onTrafficToggled and read by setupTraffic.
     */
    public static final java.util.Map<String, Boolean> trafficStates = new HashMap<>();
    // route客户端缓存
    protected ArrayList<NaviRoute> naviRoutes;
    /**
     * Refreshed from the detail store on every updateModel, even when the detail model is null;
     * also the key into trafficStates.
     */
    protected String orderId;
    protected boolean isForeground;
    protected View rootView;
    @Nullable
    public BtsMapView mapView;
    /**
     * Created lazily by startNavi; isNaving and updateNaviModel treat null as not navigating.
     */
    protected BtsNaviController naviController;
    /**
     * Latest best-view event, kept even while navigating so handleNaviEvent can replay it.
     */
    protected BtsBestViewEvent bestView;
    /**
     * Callbacks of the current route searches; onDestroy3 sets both to null.
     */
    protected ISearchRouteCallback pointRouteCallback;
    protected ISearchRouteCallback subRouteCallback;
    /**
     * Created by the first updateModel that finds a detail model, then updated in place;
     * drawPointElements registers each marker on it.
     */
    protected MapRouteLayer routeModel;
    // 绘制的地图元素
    protected List<IMapElement> mapElements;
    protected List<PointMarker> pointElements;
    protected Line routeLine;
    protected Line locationLine;
    protected GetOnGuideCoverLayer guideCoverLayer;
    protected boolean zoomed = false;
    /**
     * Zoom level of the last marker relayout; initMapElements resets it to 0 so the next
     * onMapStable above zoom 0.2 relays out the new markers.
     */
    protected double lastZoomLevel = 0;
    /**
     * Set when the points change or by markNeedFullRefresh, and consumed by refreshAll, which then
     * clears the map first.
     */
    protected boolean needFullRefresh = false;
    /**
     * Incremented by each refreshAll; drawRoutePoints captures it so a search result can tell
     * whether newer data has arrived.
     */
    protected int dataVersion = 0;
    protected boolean routeEnabled = true;
    protected LatLng orderFromLatLng;
    protected LatLng orderToLatLng;
    protected LatLng routeFromLatLng;
    /**
     * Deferred arguments of an updateMapPoints call made before the map was ready; a later call
     * overwrites them, so only the latest is replayed.
     */
    private boolean pendingMapReady = false;
    private List<MapPoint> pendingPoints;
    private boolean pendingRelocate;
    private List<MapPoint> lastPoints;
    /**
     * Posted by postRelocate; calls onRelocate(false), which fits the camera only when zoomed is
     * true.
     */
    private Runnable relocateRunnable = new Runnable() {
        @Override
        public void run() {
            onRelocate(false);
        }
    };
    /**
     * Set by relocateAndShowStart and cleared only by onRelocateDown; while set, onRelocate(false)
     * does nothing but onRelocate(true) still runs.
     */
    private boolean relocateSuppressed;
    private RelocateButtons mapOverlayView;
    /**
     * Opens the report dialog with the current order's ids and status; sourceType is 2 while
     * navigating and 3 otherwise. Nothing happens without a host activity.
     */
    private View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getTopController().getHostActivity() != null) {
                OneKeyReport.OrderInfo orderInfo = new OneKeyReport.OrderInfo();
                orderInfo.userRole = getTopController().getUserRole();
                orderInfo.orderId = getTopController().getDetailStore().getOrderId();
                orderInfo.routeId = getTopController().getDetailStore().getRouteId();
                orderInfo.travelId = getTopController().getDetailStore().getTravelId();
                orderInfo.orderStatus = getTopController().getDetailStore().getType();
                orderInfo.sourceType = isNaving() ? 2 : 3;
                OneKeyReport.showReportDialog2(getTopController().getHostActivity(), orderInfo);
            }
        }
    };

    @Override
    protected void onDataChanged(@Nullable Object data, boolean relocate) {
        // data is expected to be a List of MapPoint or null; the generic cast is unchecked.
        updateMapPoints((List<MapPoint>) data, relocate);
    }

    @Override
    public void onCreate2() {

    }

    /**
     * Must run before the other methods, since it creates mapView; the event-bus registration is
     * undone in onDestroy3.
     */
    @Override
    public void bindView(View rootView) {
        this.rootView = rootView;
        getTopController().getEventBus().register(this);
        // The map vendor is resolved from the order's country code, with the host activity and a
        // string resource passed to the selector.
        String vendor = getTopController().getDetailStore().getCountryCode();
        MapVendor mapVendor = MapVendorSelector.resolveVendor(
                getTopController().getHostActivity(),
                vendor, ResourceStrings.getString2(R.string.bts_not_support_gmap));
        // The layout must hold a BtsMapView with this id, or the cast or the following calls fail.
        mapView = (BtsMapView) rootView.findViewById(R.id.page_map_view);
        mapView.initMap(mapVendor, this);
        mapView.create();
        mapView.addOnMapGestureListener(this);
        mapView.addOnMapClickListener(this);
        mapView.addZoomListener(this);
        mapView.setRelocateListener(this);

        ImageView traffic = (ImageView) rootView.findViewById(R.id.traffic_view);
        mapView.setTrafficView(traffic);
        BtsLocationView relocateView = (BtsLocationView) rootView.findViewById(R.id.relocate_view);
        // The relocate button stays visible after a relocate.
        relocateView.setHideWhenRelocate(false);
        mapView.setRelocateView(relocateView);
        ImageView reportTraffic = (ImageView) rootView.findViewById(R.id.traffic_report_iv);
        mapView.setReportTrafficView(reportTraffic);
        // The report-traffic button depends on OneKeyReport readiness; handleNaviEvent sets this
        // again or hides the button.
        mapView.setReportTrafficButton(OneKeyReport.isOneKeyReportReady(), guideClickListener);

        mapOverlayView = new RelocateButtons(rootView);
        mapOverlayView.setListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mapView != null) {
            mapView.resume();
        }
        // Clears the temporary country code that drawRoutePoints and drawSubRoute set before each
        // route search.
        FrameworkServiceCache.loadImpl(OrderStore.class).setTempCountryIsoCode("");
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (mapView != null) {
            mapView.resume();
        }
    }

    @Override
    public void onResume3() {
        isForeground = true;
        if (mapView != null) {
            mapView.register();
        }
    }

    @Override
    public void onPause3() {
        isForeground = false;
        if (mapView != null) {
            mapView.unregister();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (mapView != null) {
            mapView.pause();
        }
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        getTopController().getEventBus().unregister(this);
        // Drops any pending debounced relocate before the map view is released.
        UiThreadHandler.removeCallbacks(relocateRunnable);
        FrameworkServiceCache.loadImpl(OrderStore.class).setTempCountryIsoCode("");
        pointRouteCallback = null;
        subRouteCallback = null;
        if (isNaving()) {
            NaviManager.stopNavi(false);
        }
        // Must come before mapView is nulled, because clearMapElements clears the map through it.
        clearMapElements();
        if (mapView != null) {
            mapView.setRelocateListener(null);
            mapView.removeOnMapGestureListener(this);
            mapView.removeOnMapClickListener(this);
            mapView.removeZoomListener(this);
            mapView.destroy();
            mapView = null;
        }
    }

    /**
     * Central update path. A missing view does nothing. While navigating, the detail model goes to
     * the navigation controller and lastPoints is left untouched. Before the map is ready, the
     * arguments are stashed for onMapReady.
     */
    public void updateMapPoints(@Nullable List<MapPoint> points, boolean relocate) {
        if (mapView == null) {
            return;
        }
        if (naviController != null && isNaving()) {
            naviController.onDetailUpdated(getTopController().getDetailStore().getDetailModel(), relocate);
            return;
        }
        if (!mapView.isMapReady()) {
            pendingMapReady = true;
            pendingPoints = points;
            pendingRelocate = relocate;
            return;
        }
        pendingMapReady = false;
        boolean equal = false;
        // Element-wise comparison: a null list on either side, a size difference or any null or
        // unequal element counts as changed. For example, last [A, B] and new [A, C] make
        // needFullRefresh true; the first call always does, since lastPoints is null.
        if (lastPoints != null && points != null && points.size() == lastPoints.size()) {
            equal = true;
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i) == null || lastPoints.get(i) == null || !points.get(i).equals(lastPoints.get(i))) {
                    equal = false;
                    break;
                } else {
                    LogUtils2.debug("pt equal");
                }
            }
        }
        if (!equal) {
            needFullRefresh = true;
        }
        lastPoints = points;

        routeEnabled = true;
        // updateModel runs first so routeModel and the stored coordinates reflect the current
        // detail before anything is drawn.
        updateModel();
        updateNaviModel(getTopController().getDetailStore().getDetailModel());

        LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("sctx log, onDataChanged --> role:")
                .append(getTopController().getUserRole()).append(",orderId:").append(orderId).toString());
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("sctx log, onDataChanged -->isNaving: ")
                .append(isNaving()).toString());
        if (!isNaving()) {

            // With unchanged points and relocate true, needFullRefresh stays false, so
            // onFullRebuild is not called and refreshAll skips clearMapElements; with unchanged
            // points and no relocate, only the onPartialRefresh hook runs.
            if (needFullRefresh || (points != null && relocate)) {
                if (getTopController().getDetailStore().isNaviMenuShown() && naviController != null) {
                    naviController.dismissNaviMenu();
                }
                if (needFullRefresh) {
                    onFullRebuild();
                }
                LogUtils2.info(TAG, "sctx log, onDataChanged refresh all");
                refreshAll();
                updateRelocateButtons();
            } else {
                onPartialRefresh();
            }
        }

    }

    /**
     * Shows the up/down relocate buttons, and makes the start and end markers act like them, only
     * in invite mode with user role 0 under a BtsInviteForPsngerController; otherwise it hides the
     * buttons and removes the marker listeners. While navigating it hides them, and without a
     * detail model it changes nothing.
     */
    private void updateRelocateButtons() {
        if (isNaving()) {
            mapOverlayView.hideButtons();
            return;
        } else {
            if (getTopController().getDetailStore().getDetailModel() == null) {
                return;
            }
        }

        if (isInviteMode() && getTopController().getUserRole() == 0
                && getTopController() instanceof BtsInviteForPsngerController) {
            mapOverlayView.showButtons();
            if (routeModel != null) {
                if (routeModel.getStartMarker() != null) {
                    routeModel.getStartMarker().setOnMarkerClickListener(new Map.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            onRelocateUp();
                            return true;
                        }
                    });
                }
                if (routeModel.getEndMarker() != null) {
                    routeModel.getEndMarker().setOnMarkerClickListener(new Map.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            onRelocateDown();
                            return true;
                        }
                    });
                }
            }
        } else {
            mapOverlayView.hideButtons();
            if (routeModel != null) {
                if (routeModel.getStartMarker() != null) {
                    routeModel.getStartMarker().setOnMarkerClickListener((Map.OnMarkerClickListener) null);
                }
                if (routeModel.getEndMarker() != null) {
                    routeModel.getEndMarker().setOnMarkerClickListener((Map.OnMarkerClickListener) null);
                }
            }
        }
    }

    /**
     * Invite mode means the detail model's mode is 2; false when there is no model.
     */
    protected boolean isInviteMode() {
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        return (model != null && 2 == model.getMode());
    }

    /**
     * Hook for subclasses, called when neither a point change nor a relocate asks for a full
     * refresh.
     */
    protected void onPartialRefresh() {
        // do nothing.
    }

    /**
     * Resetting naviRoutes forces a new route search, and the version bump makes searches still in
     * flight discard their results.
     */
    protected void refreshAll() {
        if (needFullRefresh) {
            clearMapElements();
            needFullRefresh = false;
        }
        naviRoutes = null;
        dataVersion++;
        initMapElements(routeModel);
    }

    /**
     * Releases info windows and the route layer's content, then clears everything drawn on the
     * map; the element lists themselves are replaced later by initMapElements.
     */
    protected void clearMapElements() {
        if (pointElements != null) {
            for (PointMarker pointMarker : pointElements) {
                if (pointMarker != null) {
                    pointMarker.releaseInfoWindow();
                }
            }
        }
        if (routeModel != null) {
            routeModel.clear();
        }
        if (mapView != null) {
            mapView.removeMyLocationMarker();
            mapView.clearMap();
        }
    }

    /**
     * Hook for subclasses, called just before refreshAll when the points have changed.
     */
    protected void onFullRebuild() {
        // do nothing.
    }

    /**
     * Draws in order: markers for mapPoints, markers for geoPts, the route search, the walking
     * sub-route, then a debounced relocate. Without a route model nothing changes.
     */
    protected void initMapElements(MapRouteLayer routeModel) {
        LogUtils2.debug(TAG, "Function initMapElement -->");
        if (routeModel == null) {
            return;
        }
        mapElements = new ArrayList<>();
        pointElements = new ArrayList<>();
        lastZoomLevel = 0;
        drawPointElements(routeModel.mapPoints);
        drawPointElements(routeModel.geoPts);
        // 画路线routes
        drawRoutePoints(routeModel.mapPoints);
        drawSubRoute(routeModel.walkNav);
        postRelocate(false);
    }

    /**
     * Builds an 11 dp line from the device location to the order's start point and keeps it in
     * locationLine; it returns null before updateModel has set orderFromLatLng or without a map
     * view.
     */
    protected Line drawWalkLine() {
        Line line = null;
        if (orderFromLatLng != null && mapView != null) {
            List<LatLng> latLngs = new ArrayList<>(2);

            latLngs.add(LocationHelper.getLatLng());
            latLngs.add(orderFromLatLng);

            LineOptions lineOptions = new LineOptions();
            lineOptions.width(ScreenUtils.dp2px(11.0f));
            lineOptions.lineEndType(1);
            lineOptions.lineJoinType(1);
            lineOptions.type(2);
            lineOptions.spacing(80.0f);
            lineOptions.setPoints(latLngs);
            locationLine = mapView.addLine(lineOptions);
            line = locationLine;
        }
        return line;
    }

    /**
     * Needs exactly two walking navigation points; it searches a route between them and draws the
     * first returned route as an 11 dp line with spacing 60.
     */
    protected void drawSubRoute(BtsDetailModel.SubGeoFeature.WalkNavInfo walkNav) {
        if (walkNav == null || mapView == null) {
            return;
        }
        List<LatLng> guide = MapRouteLayer.toLatLngs(walkNav.naviPts);
        if (guide == null || guide.size() != 2) {
            return;
        }
        subRouteCallback = new ISearchRouteCallback() {
            @Override
            public void onBeginToSearch() {

            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> arrayList, String msg) {
                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("drawRoute onFinishToSearch -->")
                        .append(arrayList).append(",").append(msg).toString());
                // Results are ignored once the view is gone or routeEnabled is false; empty
                // results or routes with fewer than two points draw nothing.
                if (mapView == null || !routeEnabled) {
                    return;
                }
                if (arrayList == null || arrayList.size() < 1) {
                    return;
                }
                NaviRoute naviRoute = arrayList.get(0);
                List<LatLng> points = naviRoute.getRoutePoints();
                if (points == null || points.size() < 2) {
                    return;
                }

                LineOptions lineOptions = new LineOptions();
                lineOptions.width(ScreenUtils.dp2px(11.0f));
                lineOptions.lineEndType(1);
                lineOptions.lineJoinType(1);
                lineOptions.type(2);
                lineOptions.spacing(60.0f);
                lineOptions.setPoints(points);
                Line line = mapView.addLine(lineOptions);
                // Added to mapElements so the next fit includes the walking line, and a relocate
                // is posted to refit.
                mapElements.add(line);
                routeLine = line;
                postRelocate(false);
            }
        };
        FrameworkServiceCache.loadImpl(OrderStore.class).setTempCountryIsoCode(getTopController().getDetailStore().getCountryCode());
        BtsMapHelper.searchRoute(getTopController().getHostActivity(), mapView.getMap(), guide.get(0), guide.get(1), null, subRouteCallback);
    }

    /**
     * Takes the order's start and end from orderInfo. routeFromLatLng comes from routeInfo; for
     * role 0 without routeInfo it falls back to the user's from point, then to the strive point,
     * each used only when its latitude is above 0. Otherwise the previous value stays.
     */
    protected void updateModel() {
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        orderId = getTopController().getDetailStore().getOrderId();
        if (model == null) {
            return;
        }
        if (model.orderInfo != null) {
            orderFromLatLng = new LatLng(model.orderInfo.fromLat, model.orderInfo.fromLng);
            orderToLatLng = new LatLng(model.orderInfo.toLat, model.orderInfo.toLng);
        }
        if (model.routeInfo != null) {
            routeFromLatLng = new LatLng(model.routeInfo.fromLat, model.routeInfo.fromLng);
        } else if (getTopController().getUserRole() == 0) {
            if (model.userInfo != null && model.userInfo.fromLat > 0.0) {
                routeFromLatLng = new LatLng(model.userInfo.fromLat, model.userInfo.fromLng);
            } else if (model.userInfo != null && model.userInfo.striveLat > 0.0) {
                routeFromLatLng = new LatLng(model.userInfo.striveLat, model.userInfo.striveLng);
            }
        }
        if (routeModel == null) {
            routeModel = new MapRouteLayer(model);
        } else {
            routeModel.update(model);
        }
    }

    /**
     * Needs at least two points: the first is the start, the last is the end, and the ones between
     * are via points. For example, 4 points give viaCount 2, with via indices 0 and 1 for pts[1]
     * and pts[2]. cityId and portType hold the via index of the last light_start or light_end
     * point.
     */
    protected void drawRoutePoints(List<MapPoint> pts) {
        if (mapView == null || pts == null || pts.size() < 2) {
            return;
        }
        LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("drawRoute pt.size -->")
                .append(pts.size()).toString());
        // Captured for the callback: a search started at version 3 whose result arrives after
        // refreshAll has moved to version 4 is discarded.
        int routeVersion = dataVersion;
        LatLng fromLatLng = new LatLng(pts.get(0).lat, pts.get(0).lng);
        LatLng toLatLng = new LatLng(pts.get(pts.size() - 1).lat,
                pts.get(pts.size() - 1).lng);
        final PortQueryState portState = new PortQueryState();
        // Only the first point sets loaded; the last point's lineType is not examined.
        portState.loaded = "light_start".equals(pts.get(0).lineType);
        int viaCount = pts.size() - 2;
        List<LatLng> pointList = null;
        if (viaCount > 0) {
            pointList = new ArrayList<>(viaCount);
            List<MapPoint> viaPts = pts.subList(1, pts.size() - 1);
            for (int i = 0; i < viaPts.size(); i++) {
                MapPoint pt = viaPts.get(i);
                LatLng viaLatLng = new LatLng(pt.lat, pt.lng);
                pointList.add(viaLatLng);
                if ("light_start".equals(pt.lineType)) {
                    portState.downloading = true;
                    portState.cityId = i;
                } else if ("light_end".equals(pt.lineType)) {
                    portState.failed = true;
                    portState.portType = i;
                }
            }
        }
        // Cached routes are redrawn without a new search, as when handleNaviEvent calls
        // initMapElements without a full refresh.
        if (naviRoutes != null) {
            addRouteElement(portState, naviRoutes);
            return;
        }

        pointRouteCallback = new ISearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> arrayList, String msg) {
                LogUtils2.debug(TAG, ReusableStringBuilder.getInstance().append("drawRoute onFinishToSearch -->")
                        .append(arrayList).append(",").append(msg).toString());
                // 数据已刷新时丢弃旧的搜索结果
                if (mapView == null || routeVersion != dataVersion) {
                    return;
                }
                // Caches the result so later redraws at the same version reuse it.
                naviRoutes = arrayList;

                addRouteElement(portState, naviRoutes);
                postRelocate(false);
            }
        };
        FrameworkServiceCache.loadImpl(OrderStore.class).setTempCountryIsoCode(getTopController().getDetailStore().getCountryCode());
        BtsMapHelper.searchRoute(getTopController().getHostActivity(), mapView.getMap(), fromLatLng, toLatLng, pointList, pointRouteCallback);
    }

    /**
     * Draws the routes with the port state and the subclass-chosen style; a non-null element joins
     * mapElements so camera fits include it. Returns null without a map view.
     */
    protected IMapElement addRouteElement(PortQueryState state, ArrayList<NaviRoute> naviRoutes) {
        IMapElement element = null;
        if (mapView == null) {
            return null;
        }
        element = BtsMapHelper.drawRoute(mapView.getMap(), naviRoutes, state, useDefaultRouteStyle());
        if (element != null) {
            mapElements.add(element);
        }
        return element;
    }

    /**
     * Hook: subclasses return true to ask BtsMapHelper for the default route style.
     */
    protected boolean useDefaultRouteStyle() {
        return false;
    }

    /**
     * Needs initMapElements to have created the element lists and routeModel to be non-null; each
     * point's marker elements go into mapElements, and the marker itself is kept for info-window
     * release and relayout.
     */
    protected void drawPointElements(List<MapPoint> points) {
        if (mapView == null || points == null) {
            return;
        }
        for (MapPoint p : points) {
            PointMarker pointMarker = new PointMarker(getTopController().getHostActivity())
                    .setMapView(mapView).setPoint(p);
            List<IMapElement> list = pointMarker.buildElements(true, new MarkerWindowFactory());
            mapElements.addAll(list);
            pointElements.add(pointMarker);
            routeModel.setMarker(pointMarker);
        }
    }

    /**
     * Forces the next refresh to clear and rebuild, and makes automatic relocates skip fitting
     * until the next best-view event sets zoomed again.
     */
    public void markNeedFullRefresh() {
        needFullRefresh = true;
        zoomed = false;
    }

    @Keep
    @Subscriber(tag = "best_view_changed")
    public void onBestViewChanged(BtsBestViewEvent event) {
        bestView = event;
        if (mapView == null || isNaving()) {
            return;
        }
        LogUtils2.info("BtsMapController", ReusableStringBuilder.getInstance().append("best view changed")
                .append(event.toString()).toString());
        if (event.top != null) {
            mapView.setSpanTop(event.top.height);
        }
        if (event.bottom != null) {
            mapView.setSpanBottom(event.bottom.height);
        }
        mapView.applyPadding();
        onBestViewShown();

        if (!mapView.isTouching() && !mapView.isMoving()) {
            postRelocate(zoomed);
        }
        zoomed = true;
    }

    /**
     * Hook for subclasses, called after the new padding is applied.
     */
    protected void onBestViewShown() {
        // do nothing
    }

    /**
     * Debounce: each call cancels the pending relocate and posts a new one, so several calls
     * within 100 ms lead to one onRelocate(false); force is only logged.
     */
    protected void postRelocate(boolean force) {
        LogUtils2.info("BtsMapController", ReusableStringBuilder.getInstance().append("postRelocate->")
                .append(force).toString());
        UiThreadHandler.removeCallbacks(relocateRunnable);
        UiThreadHandler.postDelayed(relocateRunnable, 100L);
    }

    @Keep
    @Subscriber(tag = "event_navi")
    public void onNaviStatusChanged(BtsNavingFragment.NaviEvent event) {
        handleNaviEvent(event);
    }

    /**
     * When event.announce is false, it turns tilt off, restores the report button, replays the
     * stored best view, and redraws either fully or with cached routes. When it is true, it hides
     * the report button. Both paths end by updating the relocate buttons.
     */
    protected void handleNaviEvent(BtsNavingFragment.NaviEvent event) {
        if (!event.announce) {
            if (mapView != null) {
                mapView.setTiltEnabled(false);
                mapView.setReportTrafficButton(OneKeyReport.isOneKeyReportReady(), guideClickListener);
            }
            if (bestView != null) {
                onBestViewChanged(bestView);
            }
            if (needFullRefresh) {
                refreshAll();
            } else {
                initMapElements(routeModel);
            }
        } else if (mapView != null) {
            mapView.setReportTrafficButton(false, null);
        }

        updateRelocateButtons();

    }

    public boolean isNaving() {
        return naviController != null && naviController.isNaviRunning();
    }

    /**
     * Creates the navigation controller once, bound to this page's root and map view with no extra
     * view, and gives it the current detail model; each call shows the navigation menu.
     */
    public void startNavi() {
        if (naviController == null) {
            naviController = new BtsNaviController(getTopController(), rootView, mapView);
            naviController.setOnNaviStartListener(this);
            naviController.bindView((View) null);
            updateNaviModel(getTopController().getDetailStore().getDetailModel());
        }
        naviController.showNaviMenu();
    }

    /**
     * Expects startNavi to have created naviController.
     */
    public void stopNavi() {
        naviController.resumeNaviIfNeeded();
    }

    @Override
    public void onRelocate(boolean relocate) {
        if (mapView == null || (relocateSuppressed && !relocate)) {
            return;
        }

        LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("sctx Log, onRelocate->")
                .append(relocate).toString());
        if (isNaving()) {
            NaviManager.reset3DMapType();
            LogUtils2.info(TAG, "sctx Log, onRelocate Naving");
        } else {
            LogUtils2.info(TAG, "sctx Log, onRelocate try other case");
            if (relocate || zoomed) {
                LogUtils2.info(TAG, "sctx Log, onRelocate zoom other case");
                BtsMapHelper.fitElements(mapElements, mapView);
            }
        }
        if (relocate) {
            getTopController().onRelocateRequested();
        }
    }

    /**
     * Shows the traffic button only when the dynamic config enables it. The initial traffic state
     * is the one saved for this order, or else the configured default, which falls back to on.
     */
    public void setupTraffic() {
        if (mapView != null) {
            mapView.setRoadTrafficListener(this);
            if (BtsDynamicConfig.getInstance().getValue("bts_traffic_v5",
                    "trafficIsShowTrafficBtn", false)) {
                mapView.showTrafficButton();
                if (trafficStates.containsKey(orderId)) {
                    mapView.setTrafficEnabled(trafficStates.get(orderId));
                } else {
                    mapView.setTrafficEnabled(BtsDynamicConfig.getInstance().getValue(
                            "bts_traffic_v5", "trafficIsTrafficOn",
                            true));
                }
            } else {
                mapView.hideTrafficButton();
            }
        }
    }

    protected void refreshZoomElements() {
        BtsMapHelper.relayoutMarkers(pointElements);
    }

    @Override
    public void onTrafficToggled(boolean checked) {
        // Toggles are not remembered for an empty order id.
        if (!TextUtils.isEmpty(orderId)) {
            trafficStates.put(orderId, checked);
        }
    }

    @Override
    public boolean onDown(float x, float y) {
        // Posts a (0, 0) LatLng as the touch event's payload, so listeners get no touch position;
        // returning false lets the map handle the gesture.
        getTopController().getEventBus().post(new LatLng(0d, 0d), MAP_TOUCHED_TAG);
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }

    @Override
    public void onMapStable() {
        // Markers are relaid only after the zoom moves by more than 0.2 since the last relayout:
        // from 15.0 to 15.3 it relays and stores 15.3, then a move to 15.4 does nothing.
        if (mapView != null && Math.abs(mapView.getCameraZoomLevel() - lastZoomLevel) > 0.2) {
            refreshZoomElements();
            lastZoomLevel = mapView.getCameraZoomLevel();
        }
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Map clicks and zoom level changes are passed on to the top controller.
        getTopController().onMapClicked();
    }

    @Override
    public void onZoomIn(double level) {
        getTopController().onLongitudeChanged(level);
    }

    @Override
    public void onZoomOut(double level) {
        getTopController().onLatitudeChanged(level);
    }

    @Override
    public void onNaviStart() {
    }

    @NonNull
    public PipeEvent createGuideStateHolder() {
        return new UrgentEvent();
    }

    @Override
    public void onRelocateUp() {
        BtsMapHelper.fitElements(routeModel.getTopElements(), mapView);
        getTopController().onRouteResetRequested();
    }

    @Override
    public void onRelocateDown() {
        BtsMapHelper.fitElements(routeModel.getBottomElements(), mapView);
        getTopController().onZoomRequested();
        relocateSuppressed = false;
    }

    /**
     * Shows the start area and keeps debounced relocates from moving the camera away until
     * onRelocateDown runs.
     */
    public void relocateAndShowStart() {
        relocateSuppressed = true;
        onRelocateUp();
    }

    /**
     * Does nothing before startNavi has created the navigation controller.
     */
    public void updateNaviModel(BtsDetailModel model) {
        if (naviController != null) {
            naviController.loadImUnread(model);
        }
    }

    @Override
    public void onMapReady(Map map) {
        if (pendingMapReady) {
            updateMapPoints(pendingPoints, pendingRelocate);
        }
    }

    /**
     * Same update path as onDataChanged, for callers that hold typed points.
     */
    public void onPointsChanged(@Nullable List<MapPoint> points, boolean relocate) {
        updateMapPoints(points, relocate);
    }
}
