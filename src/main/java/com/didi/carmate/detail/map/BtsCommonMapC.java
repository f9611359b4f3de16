/*
 * Draws an order's map on the detail page and keeps the camera framed on it. onViewCreated binds
 * page_map_view to the vendor named in the page params and hooks this object in as the camera,
 * touch, zoom and relocate listener. When the base class hands over a map element, initMapElement
 * draws the points. It then draws a searched route, a route from the points' own ptArray data or a
 * sync trip line, followed by the danger marker and area, and posts a relocate. Drawn items are
 * gathered in overlays, startOverlays and endOverlays, which drawBestView frames according to
 * bestViewType. Danger updates arrive through BtsDangerManager for the order, and onDestroy2
 * unregisters, clears the map and drops the map view.
 */
package com.didi.carmate.detail.map;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.image.BtsImageCallback;
import com.didi.carmate.common.image.BtsImageLoader;
import com.didi.carmate.common.map.BtsMapDrawer;
import com.didi.carmate.common.map.BtsMapVendorUtil;
import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.map.MapGestureListener;
import com.didi.carmate.common.map.MapUtils;
import com.didi.carmate.common.map.model.BtsLightPoint;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.map.overlay.BtsDangerAreaOverlay;
import com.didi.carmate.common.map.overlay.BtsDangerMarkerOverlay;
import com.didi.carmate.common.map.overlay.BtsMapOverlay;
import com.didi.carmate.common.map.overlay.BtsPointOverlay;
import com.didi.carmate.common.mvvm.map.BtsMapVm;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.danger.BtsDangerManager;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.cm.TrafficVm;
import com.didi.carmate.detail.map.view.MarkerWindowFactory;
import com.didi.carmate.detail.map.model.BtsMapElement;
import com.didi.carmate.detail.map.synctrip.BtsSyncTripFactory;
import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.route.BtsRouteTraceService;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.a.i;
import com.didi.common.map.g;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.CollectionUtil;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.util.z;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the VM class through getVmClass or getVmClass2 and may override the hooks
 * onMapLoaded, onMarginChanged(), release and showDangerDetail.
 */
public abstract class BtsCommonMapC<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>, Vm extends BtsBaseVm<Model, Store>>
        extends BtsDetailMapC<Model, Store, Vm, BtsMapView> implements BtsMapView.RelocateListener, BtsMapView.ZoomListener,
        BtsDangerManager.DangerListener, Map.l, Map.o, g {

    // 地图View
    public BtsMapView mapView;

    /**
     * Everything the whole-trip best view frames: marker parts, route lines, sync trip lines and
     * danger items. removeOverlay keeps it in step when a danger item is taken off.
     */
    protected List<i> overlays = new ArrayList<>();
    protected ISearchRouteCallback routeSearch;
    /**
     * Routes from the last finished search. While this is set, drawRoute redraws from it without
     * searching again, and clearPoints resets it to null.
     */
    protected ArrayList<NaviRoute> routeList;
    /**
     * Every point overlay drawn, kept so that camera changes can refresh them and clearPoints can
     * remove them.
     */
    protected List<BtsPointOverlay> markers = new ArrayList<>();

    /**
     * Parts of the p_start and p_up markers, framed when bestViewType is 1; endOverlays holds the
     * p_down and p_end parts for type 2. Markers drawn with a head image join neither list.
     */
    protected ArrayList<i> startOverlays = new ArrayList<>();
    protected ArrayList<i> endOverlays = new ArrayList<>();

    /**
     * Traffic flag used for the last route line; the TrafficVm observer compares each new value
     * with it to decide whether to reload.
     */
    protected boolean bestViewEnabled;
    /**
     * -1 until a type arrives and again after a manual relocate; drawBestView turns it into a
     * view.
     */
    protected int bestViewType = -1;
    private BtsMapView.TouchListener touchListener;
    private BtsMapView.ZoomListener zoomListener;
    protected BtsMapView.RelocateListener bestViewListener;
    /**
     * Replaced on each sync trip draw; clearSyncTrip calls b() on it before it is replaced and on
     * destroy.
     */
    private com.didi.map.synctrip.sdk.b_2 syncTripService;

    @Override
    protected BtsMapView getMarginView() {
        return getMapView();
    }

    public BtsCommonMapC(DetailContext context) {
        super(context);
        // Registered under the order id; onDestroy2 removes it under the order id read again at
        // that time.
        BtsDangerManager.getInstance(getDetailContext().getOrderId()).addListener(this);
    }


    /** 页面给了根视图 (contentView) 时, 地图挂在根视图上 (找到页面的 page_map_view). */
    @Override
    protected android.view.ViewGroup getContainer() {
        return getDetailContext().contentView != null ? getDetailContext().contentView : super.getContainer();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        String mapVendorName = getDetailContext().getPageParams().mapVendor;
        MapVendor vendor = BtsMapVendorUtil.getMapVendor(getContext(), mapVendorName, ResUtils.getString(R.string.bts_not_support_gmap));
        // mapView must be set here before the observers below fire, since showBestView and
        // setLocationView do nothing while it is null.
        mapView = view.findViewById(R.id.page_map_view);
        mapView.init(vendor, this);
        getLifecycle().addObserver(mapView);

        // Each listener added here is removed again in onDestroy2 before mapView is dropped.
        mapView.addMapCameraListener((Map.o) this);
        mapView.addMapTouchListener((Map.l) this);
        mapView.addZoomListener((BtsMapView.ZoomListener) this);
        mapView.setRelocateListener(this);

        ViewModelProviders.of(getActivity()).get(TrafficVm.class).getTrafficData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A new traffic value unlike the one the last route used nulls mapPoints, so
                // isPointsChanged reports a change and the reload redraws everything. Example:
                // route drawn with false, traffic turned on (true), so reload and redraw; the same
                // value again does nothing.
                if (bestViewEnabled != show) {
                    mapPoints = null;
                    getVm().reload();
                }
            }
        });
        ViewModelProviders.of(getActivity()).get(BtsMapVm.class).getLocationViewData().observe(this, this::setLocationView);
        getVm().getBestViewTypeData().observe(this, this::showBestView);
    }

    /**
     * 是否显示视野最佳
     *
     * @param v 表示当前比例尺视野范围是哪个，0代表全量，1代表上车点，2代表下车点,-1代表未设置， 默认会显示全量
     */
    protected void showBestView(int v) {
        Logger.get().debug(TAG, StringUtils2.concat("showBestView: type ", Integer.valueOf(v)));
        // The type survives because this relocate is not manual; only onRelocate(true) resets it
        // to -1.
        bestViewType = v;
        onRelocate(false);
    }

    @Override
    public void a(Map map) {
        // Traffic is switched off first, then onMapLoaded runs, then notifyReady sets mapReady and
        // calls onMapReady2.
        map.setTrafficEnabled(false);
        onMapLoaded(map);
        notifyReady();
    }

    /** Called once the map is loaded, before the page is told that the map is ready. */
    protected void onMapLoaded(Map map) {
    }

    protected BtsMapView getMapView() {
        return mapView;
    }

    /** The map view under the other version's field name (mMapView). */
    protected BtsMapView getMMapView() {
        return mapView;
    }

    /** The VM class under the other version's name: a subclass names it here or in getVmClass2. */
    protected Class<Vm> getVmClass() {
        return null;
    }

    @Override
    public Class<Vm> getVmClass2() {
        return getVmClass();
    }

    protected String getTag() {
        return getTag2();
    }

    @Override
    protected void onMarginChanged(MapUtils.MapPadding nMargin) {
        if (mapView == null) {
            return;
        }
        // The hook runs on every change while a map view exists, even when the relocate below is
        // skipped.
        onMarginChanged();

        if (isRelocateDisabled()) {
            return;
        }

        // No reframing while the map is in a gesture or the camera is moving. Otherwise
        // postRelocate gets marginChanged, which onMapMarginChanged sets to true only after this
        // call: the first margin change passes false, later ones true until resetMarginChanged.
        if (mapView.isInGesture() || mapView.isCameraMoving()) {
            return;
        }

        // 边距任何变动都导致重新relocate
        postRelocate(marginChanged);
    }

    @Override
    protected void postRelocate(boolean withDelay) {
        // withDelay only reaches the log; relocateTask goes to z.b and then to z.a with 100L on
        // every call.
        Logger.get().debug(TAG, StringUtils2.concat("postRelocate->", Boolean.valueOf(withDelay)));
        z.b(relocateTask);
        z.a(relocateTask, 100L);
    }

    /**
     * Runs a non-manual relocate, so the chosen bestViewType is kept.
     */
    private final Runnable relocateTask = () -> relocate();

    private void relocate() {
        onRelocate(false);
    }

    @Override
    public void onDestroy2() {
        // super.onDestroy2 already resets the trace id and calls clearPoints (this class's
        // override) while mapView is still set, so overlays leave the map first; the later
        // clearPoints finds empty lists.
        super.onDestroy2();
        BtsDangerManager.getInstance(getDetailContext().getOrderId()).removeListener(this);
        z.b(relocateTask);
        ServiceLocator.get(BtsRouteTraceService.class).setTraceId("");
        routeSearch = null;
        clearPoints();

        clearSyncTrip();
        release();

        if (mapView != null) {
            mapView.setRelocateListener(null);
            mapView.removeMapCameraListener((Map.o) this);
            mapView.removeMapTouchListener((Map.l) this);
            mapView.removeZoomListener((BtsMapView.ZoomListener) this);
            // Once mapView is null, a route search that finishes later returns early, since its
            // callback checks mapView.
            mapView = null;
        }
        getVm().getBestViewTypeData().removeObserver((Observer<Integer>) this::showBestView);
    }

    @Override
    public boolean b(float x, float y) {
        if (touchListener != null) {
            touchListener.onTouched();
        }
        return false;
    }

    @Override
    public void j() {
        if (mapView == null) {
            return;
        }
        // Markers are refreshed on every call, whatever the zoom change.
        BtsMapDrawer.refreshMarkers(markers);

        // 当前比例尺级别变化大于0.2级时，需要重新添加所有maker覆盖物
        if (Math.abs(mapView.getCameraZoomLevel() - zoomLevel) > 0.2) {
            // Example: zoomLevel is 0 after refreshMap, so a first camera zoom of 15 differs by 15
            // and is stored; a later 15.1 differs by 0.1 and changes nothing. clearMarkers here is
            // another refreshMarkers pass.
            clearMarkers();
            zoomLevel = mapView.getCameraZoomLevel();
        }
    }

    @Override
    public void onZoomChanging(double zoomLevel) {
        if (zoomListener != null) {
            zoomListener.onZoomChanging(zoomLevel);
        }
    }

    @Override
    public void onZoomChanged(double zoomLevel) {
        if (zoomListener != null) {
            zoomListener.onZoomChanged(zoomLevel);
        }
    }

    @Override
    public void onRelocate(boolean byManual) {
        relocate(byManual);
    }

    /**
     * onRelocate under the other version's name (a subclass moves to its own view here).
     */
    public void relocate(boolean byManual) {
        if (mapView == null) {
            return;
        }
        // bestViewListener hears every relocate before the type changes.
        if (bestViewListener != null) {
            bestViewListener.onRelocate(byManual);
        }
        // A manual relocate drops the type to -1 so the whole trip is framed. Example: after
        // showBestView(1) frames the start side, a manual relocate frames all overlays.
        if (byManual) {
            bestViewType = -1;
        }
        Logger.get().trace(TAG, StringUtils2.concat(" Change BestView --- in map,type = ", Integer.valueOf(bestViewType)));
        drawBestView();
    }

    protected void drawBestView() {
        // 1 frames startOverlays, 2 frames endOverlays, and 0, -1 or any other value frames all
        // overlays; markers are refreshed after each zoom.
        switch (bestViewType) {
            case 1:
                BtsMapDrawer.zoomToBestView(startOverlays, mapView);
                BtsMapDrawer.refreshMarkers(markers);
                break;
            case 2:
                BtsMapDrawer.zoomToBestView(endOverlays, mapView);
                BtsMapDrawer.refreshMarkers(markers);
                break;
            default:
                BtsMapDrawer.zoomToBestView(overlays, mapView);
                BtsMapDrawer.refreshMarkers(markers);
                break;
        }
    }


    /**
     * Each setter holds a single listener: a new one replaces the old, and null removes it.
     */
    public void setTouchListener(BtsMapView.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setZoomListener(BtsMapView.ZoomListener listener) {
        this.zoomListener = listener;
    }

    public void setBestViewListener(BtsMapView.RelocateListener bestViewListener) {
        this.bestViewListener = bestViewListener;
    }

    @Override
    public void setLocationView(BtsLocationView locationView) {
        // Location views that arrive before onViewCreated sets mapView, or after destroy, are
        // dropped.
        if (mapView != null) {
            mapView.setRelocateView(locationView);
        }
    }

    @Override
    protected void clearPoints() {
        // super nulls mapPoints so the next onDataLoaded redraws; routeList is nulled so drawRoute
        // searches again.
        super.clearPoints();
        routeList = null;

        for (i overlay : overlays) {
            // Overlays are taken off the map only while mapView exists, but the lists are emptied
            // either way.
            if (mapView != null) {
                mapView.removeElement(overlay);
            }
        }
        overlays.clear();
        for (BtsPointOverlay marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();

        // dangerMarkerOverlay and dangerOverlay keep their references; refreshDangerViews at the
        // end of initMapElement removes and re-adds them.
        startOverlays.clear();
        endOverlays.clear();
    }

    @Override
    protected void clearMarkers() {
        BtsMapDrawer.refreshMarkers(markers);
    }

    @Override
    protected void drawPoints(List<MapPoint> pt) {
        if (mapView == null || pt == null) {
            return;
        }

        // Among points with a bubble, the one with the lowest latitude gets isReverse, and 99999
        // starts above any latitude. Example: bubble points at 30.2 and 30.1 mark the 30.1 one;
        // with no bubble points maxIndex stays -1 and none is marked.
        double maxLat = 99999;
        int maxIndex = -1;
        for (int i = 0; i < pt.size(); i++) {
            MapPoint point = pt.get(i);
            if (point.bubbleInfo != null) {
                if (point.getLatLng().latitude < maxLat) {
                    maxLat = point.getLatLng().latitude;
                    maxIndex = i;
                }
            }
        }
        if (maxIndex >= 0 && maxIndex < pt.size()) {
            pt.get(maxIndex).isReverse = true;
        }

        for (MapPoint p : pt) {
            final BtsPointOverlay overlay = new BtsPointOverlay(getContext())
                    .setMapView(mapView).setPoint(p);

            // A point with a head image is drawn only once the image loads. infoText is cleared
            // and the overlay is reset with that point. On success it is drawn with the bitmap and
            // isReverse; on failure with no bitmap and isReverse false.
            if (p.bubbleInfo != null && !TextUtils.isEmpty(p.bubbleInfo.headUrl)) {
                final MapPoint mapPoint = p;
                p.infoText = null;
                overlay.setPoint(p);
                BtsImageLoader.with(getActivity()).load(p.bubbleInfo.headUrl, new BtsImageCallback() {
                    @Override
                    public void onSuccess(Bitmap ic) {
                        drawMarkerWithIcon(overlay, ic, mapPoint.isReverse);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed() {
                        drawMarkerWithIcon(overlay, null, false);
                    }
                });

                continue;
            }
            List<i> overlayList = overlay.draw(
                    true, new MarkerWindowFactory());
            // Other points are drawn at once and sorted by type for the start and end views; any
            // other type goes only into overlays.
            if ("p_start".equals(p.type) || "p_up".equals(p.type)) {
                startOverlays.addAll(overlayList);
            } else if ("p_down".equals(p.type) || "p_end".equals(p.type)) {
                endOverlays.addAll(overlayList);
            }

            addMarkerOverlays(overlay, overlayList);
        }
    }

    protected void drawMarkerWithIcon(BtsPointOverlay overlay, Bitmap iconBitmap, boolean isReverse) {
        // draw runs before drawWithIcon on the same overlay; the list from drawWithIcon is the one
        // recorded.
        overlay.draw(true, new MarkerWindowFactory());
        List<i> overlayList = overlay.drawWithIcon(true, new MarkerWindowFactory(), iconBitmap, isReverse);
        addMarkerOverlays(overlay, overlayList);
    }

    protected void addMarkerOverlays(BtsPointOverlay overlay, List<i> overlayList) {

        if (overlayList != null) {
            // overlayList may be null; the marker is still recorded for refresh and removal and
            // added to mapPointHolder.
            overlays.addAll(overlayList);
        }
        markers.add(overlay);
        mapPointHolder.addOverlay(overlay);
    }

    @SuppressWarnings("UnusedReturnValue")
    protected i addPointOverlay(List<BtsLightPoint> lightPtList,
                                ArrayList<NaviRoute> routeList) {
        if (mapView == null) {
            return null;
        }

        // The traffic flag read here is what the TrafficVm observer later compares against.
        bestViewEnabled = isBestViewEnabled();
        i overlay = BtsMapDrawer.drawRouteLine(mapView.getMap(),
                routeList, lightPtList, bestViewEnabled);
        // Returns null when there is no map view or the drawer draws nothing; only a drawn line is
        // recorded.
        if (overlay != null) {
            overlays.add(overlay);
        }
        return overlay;
    }

    /** addPointOverlay under the other version's name: draws the searched route, recorded in overlays. */
    protected i drawRouteLine(List<BtsLightPoint> lightPtList, ArrayList<NaviRoute> routeList) {
        return addPointOverlay(lightPtList, routeList);
    }

    /** postRelocate under the other version's name. */
    protected void adjustBestView(boolean withDelay) {
        postRelocate(withDelay);
    }

    /**
     * onDataUpdated under the other version's name: takes the new model (map points, track)
     * before it is drawn.
     */
    @Override
    protected void onDataUpdated(Model model, boolean cache) {
        applyModel(model, cache);
    }

    @SuppressWarnings("unchecked")
    protected void applyModel(BtsDetailBaseModel model, boolean force) {
        super.onDataUpdated((Model) model, force);
    }

    /** onDataLoaded under the other version's name: draws the model's points when they changed. */
    @Override
    public void onDataLoaded(Model model, boolean cache) {
        setModel(model, cache);
    }

    @SuppressWarnings("unchecked")
    public void setModel(BtsDetailBaseModel model, boolean force) {
        super.onDataLoaded((Model) model, force);
    }

    /** Takes every drawn point, route and danger element off the map (clearPoints). */
    protected void clearOverlays() {
        clearPoints();
    }

    /** The page's store under the other version's name. */
    protected Store getMsgModel() {
        return getStore();
    }

    /** The page activity under the other version's name. */
    protected FragmentActivity getHost() {
        return getActivity();
    }

    /** Whether location sharing stays off this map; a map that hides it (e.g. while navigating) answers true. */
    protected boolean isShareDisabled() {
        return false;
    }

    /** The scene name a subclass gives its map (null: none). */
    protected String getSceneName() {
        return null;
    }

    @Override
    protected boolean isBestViewEnabled() {
        // TrafficVm's current value; no value yet counts as false.
        Boolean show = ViewModelProviders.of(getActivity()).get(TrafficVm.class).getTrafficData().getValue();
        if (show == null) {
            show = Boolean.FALSE;
        }
        return show;
    }

    @Override
    protected void onMsgShown(BtsMapElement mapElement) {
        initMapElement(mapElement);
    }

    /** onMsgShown under the other version's name. */
    protected void initMapElement(BtsMapElement mapElement) {
        Logger.get().info(TAG, "Functions initMapElement -->");
        if (mapElement == null) {
            return;
        }

        // Points are drawn only without a track; when trackInfo is set, only the sync trip branch
        // below draws lines.
        if (isTrackEmpty()) {
            drawPoints(mapElement.points);
        }

        // Without a model or mapInfo the route is drawn from the points. With mapInfo, a track
        // leads to the sync trip, and without one a route is drawn only when onlyPt is 0.
        if (getDetailContext().getModel() == null || getDetailContext().getModel().mapInfo == null) {
            drawRoute(mapElement.points);

        } else {
            final BtsMapInfo mapInfo = getDetailContext().getModel().mapInfo;

            if (this.trackInfo != null) {
                final String orderId = getDetailContext().getOrderId();
                // The sync trip needs a map, an order id and a user id. The id is read only from
                // the two passenger models, so any other model, or a missing userInfo, leaves
                // userId empty and skips it.
                if (mapView != null && mapView.getMap() != null && !TextUtils.isEmpty(orderId)) {
                    String userId = "";

                    if (getDetailContext().getModel() instanceof BtsDetailPsngerModel) {
                        BtsUserInfoModel userInfo = ((BtsDetailPsngerModel) getDetailContext().getModel()).userInfo;
                        if (userInfo != null) {
                            userId = userInfo.id;
                        }
                    } else if (getDetailContext().getModel() instanceof SprPsgDetailModel) {
                        BtsUserInfoModel userInfo = ((SprPsgDetailModel) getDetailContext().getModel()).getUserInfo();
                        if (userInfo != null) {
                            userId = userInfo.id;
                        }
                    }

                    if (!TextUtils.isEmpty(userId)) {
                        // Any earlier service gets b() through clearSyncTrip before it is
                        // replaced.
                        clearSyncTrip();

                        syncTripService = BtsSyncTripFactory
                                .create(
                                        getActivity(),
                                        mapView.getMap(),
                                        orderId,
                                        userId,
                                        mapInfo
                        );

                        syncTripService.a(new com.didi.map.synctrip.sdk.endservice.a.a_2() {
                            @Override
                            public void a(List<LatLng> lineCoords,
                                          List<i> lineList,
                                          List<LatLng> segmentsList) {

                                // Each entry of lineList not already in overlays is added, so
                                // repeated callbacks add no duplicates; a relocate is then posted
                                // to take the new line in.
                                if (overlays == null) {
                                    return;
                                }
                                if (lineCoords == null) {
                                    return;
                                }
                                for (i overlay : lineList) {
                                    if (!overlays.contains(overlay)) {
                                        overlays.add(overlay);
                                    }
                                }
                                postRelocate(false);
                            }
                        });
                    }
                }

            } else if (mapInfo.onlyPt == 0) {
                drawRoute(mapElement.points);
            }
        }

        // Danger items are re-added after clearPoints dropped them. The relocate frames what is
        // drawn now; route searches and sync trip lines post their own relocate when they arrive.
        refreshDangerViews();
        postRelocate(false);
    }

    protected void refreshDangerViews() {
        // Each danger item is removed, then redrawn only if its geo is still set.
        clearDangerMarker();
        if (dangerGeo != null) {
            addDangerMarker();
        }

        clearDangerOverlay();
        if (shownDangerGeo != null) {
            addDangerOverlay();
        }
    }


    private void clearSyncTrip() {
        if (syncTripService != null) {
            syncTripService.b();
        }
    }

    private boolean allHavePtArray(List<MapPoint> mapPoints) {
        // Checks every point but the last. Example: with three points only indices 0 and 1 need
        // ptArray, and an empty or one-point list passes.
        for (int i = 0; i < mapPoints.size() - 1; i++) {
            if (mapPoints.get(i).ptArray == null) {
                return false;
            }
        }
        return true;
    }

    private boolean hasPtArray(List<MapPoint> mapPoints) {
        boolean result = false;
        // Same range as allHavePtArray; true once any point before the last has ptArray.
        for (int i = 0; i < mapPoints.size() - 1; i++) {
            if (mapPoints.get(i).ptArray != null) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void drawRoute(final List<MapPoint> points) {
        if (mapView == null) {
            return;
        }
        // Fewer than two points give no route.
        if (points == null || points.size() < 2) {
            return;
        }

        Logger.get().info(TAG, StringUtils2.concat("drawRoute pt.size -->", points.size()));

        // When every point but the last carries ptArray, the route is drawn from that data without
        // a search.
        if (allHavePtArray(points)) {
            Logger.get().info(TAG, "draw route from server");
            BtsMapDrawer.drawServerRoute(mapView.getMap(), points);
            return;
        }

        final LatLng start = new LatLng(points.get(0).lat, points.get(0).lng);
        final LatLng end = new LatLng(points.get(points.size() - 1).lat,
                points.get(points.size() - 1).lng);

        List<BtsLightPoint> lightPtList = new ArrayList<>();

        // One light entry per point, by index, marked lightStart when its lineType is light_start.
        for (int i = 0; i < points.size(); i++) {
            BtsLightPoint lightPoint = new BtsLightPoint();
            lightPoint.index = i;
            lightPoint.lightStart = "light_start".equals(points.get(i).lineType);
            lightPtList.add(lightPoint);
        }

        List<LatLng> passPoints = null;
        // Interior points become pass points. Example: 4 points give size 2, so points 1 and 2 are
        // used; 2 points give size 0, so passPoints stays null.
        int size = points.size() - 2;
        if (size > 0) {
            passPoints = new ArrayList<>(size);
            List<MapPoint> subRoute = points.subList(1, points.size() - 1);
            for (MapPoint point : subRoute) {
                passPoints.add(new LatLng(point.lat, point.lng));
            }
        }

        // A route kept from an earlier search is drawn again without searching.
        if (routeList != null) {
            addPointOverlay(lightPtList, routeList);
            return;
        }

        // refreshMap bumps routeVersion, so a search that finishes after a newer refresh is
        // dropped. Example: captured 3, a refresh makes it 4, and the callback sees 3 ≠ 4 and
        // returns.
        final int version = routeVersion;
        routeSearch = new ISearchRouteCallback() {
            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> routedList, String errorString) {
                Logger.get().info(TAG,
                        LogBuilder.obtain().append("drawRoute onFinishToSearch -->").append(routedList)
                                .append(",").append(errorString).toString());
                if (mapView == null || CollectionUtil.isEmpty(routedList)) {
                    return;
                }
                if (version != routeVersion) {
                    return;
                }

                // If some but not all points have ptArray, the first searched route is drawn with
                // them through drawTrackRoute and not kept, so the next drawRoute searches again.
                // If none has it, the routes are cached and drawn as a route line.
                if (hasPtArray(points)) {
                    i overlay = BtsMapDrawer.drawTrackRoute(mapView.getMap(), points, routedList.get(0));
                    if (overlay != null) {
                        overlays.add(overlay);
                    }
                } else {
                    routeList = routedList;
                    addPointOverlay(lightPtList, routeList);
                }
                postRelocate(false);
            }

            @Override
            public void onBeginToSearch() {

            }
        };

        // The page trace id is set before searching; onDestroy2 resets it to empty.
        ServiceLocator.get(BtsRouteTraceService.class).setTraceId(getDetailContext().getTraceId());
        BtsMapDrawer.searchRoute(getContext(), mapView.getMap(), start,
                end, passPoints, routeSearch);
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public void onDangerCleared() {
        clearDanger();
    }

    /** onDangerCleared under the other version's name. */
    public void clearDanger() {
        clearDangerGeo();
        dismissDangerDetail();
    }

    /** Takes the danger area off; a subclass also drops what it shows of the danger. */
    protected void dismissDangerDetail() {
        clearDangerDetail();
    }

    /** Called while the page goes away, after the sync trip is cleared and before the map view is let go. */
    protected void release() {
    }

    /** Called on every margin change while the map view stands, before the relocate checks. */
    protected void onMarginChanged() {
    }

    @Override
    public void onDangerBubble(int bubbleType, final BtsDangerInfo.DangerDetail detail, CharSequence contentText) {
        onDangerInfo(bubbleType, detail, contentText);
    }

    /** onDangerBubble under the other version's name. */
    public void onDangerInfo(int bubbleType, final BtsDangerInfo.DangerDetail detail, CharSequence contentText) {
        showDangerDetail(bubbleType, detail, contentText);
    }

    /** What onDangerBubble shows; a subclass adds its own bubble of the other types. */
    protected void showDangerDetail(int bubbleType, final BtsDangerInfo.DangerDetail detail, CharSequence contentText) {
        // Type 3 shows the danger area: tip and geo are stored, and the overlay is created when
        // absent or updated in place. Any other type removes the area and its text.
        if (bubbleType == 3) {
            dangerTip = contentText;
            shownDangerGeo = detail.geo;
            if (shownDangerGeo != null) {
                if (dangerOverlay == null) {
                    addDangerOverlay();
                } else {
                    dangerOverlay.updateGeo(shownDangerGeo);
                    dangerOverlay.updateText(contentText);
                }
            }
        } else {
            clearDangerDetail();
        }
    }

    @Override
    public void onDangerDetail(BtsDangerInfo.DangerDetail detail) {
        // countUpInfo and dangerGeo replace the earlier ones, and the marker is redrawn only when
        // geo is set.
        countUpInfo = buildRichInfo(detail);
        dangerGeo = detail.geo;
        clearDangerMarker();
        if (dangerGeo != null) {
            addDangerMarker();
        }
    }

    /**
     * Two separate danger items: the marker from onDangerDetail (dangerGeo, countUpInfo,
     * dangerMarkerOverlay) and the area from type 3 bubbles (shownDangerGeo, dangerTip,
     * dangerOverlay).
     */
    private CharSequence dangerTip;
    private BtsRichInfo countUpInfo;
    private BtsDangerInfo.DangerGeo dangerGeo;
    private BtsMapOverlay dangerMarkerOverlay;
    private BtsDangerAreaOverlay dangerOverlay;
    private BtsDangerInfo.DangerGeo shownDangerGeo;

    private BtsRichInfo buildRichInfo(BtsDangerInfo.DangerDetail detail) {
        BtsRichInfo info = null;
        // Null unless detail, its countUp and that text are all set.
        if (detail != null && detail.countUp != null
                && detail.countUp.text != null) {
            info = new BtsRichInfo(detail.countUp.text);
        }
        return info;
    }

    private void clearDangerMarker() {
        if (dangerMarkerOverlay != null) {
            removeOverlay(dangerMarkerOverlay);
            dangerMarkerOverlay = null;
        }
    }

    private void clearDangerOverlay() {
        if (dangerOverlay != null) {
            removeOverlay(dangerOverlay);
            dangerOverlay = null;
        }
    }

    private void removeOverlay(BtsMapOverlay abstractOverlay) {
        if (abstractOverlay != null) {
            // The entry also leaves overlays, so the best view stops framing it.
            i ovr = abstractOverlay.getMapOverlay();
            if (overlays != null) {
                overlays.remove(ovr);
            }
            if (mapView != null) {
                mapView.removeMapOverlay(ovr);
            }
        }
    }

    @Override
    public void a(LatLng latLng) {

    }

    private void clearDangerGeo() {
        dangerGeo = null;
        clearDangerMarker();
    }

    private void clearDangerDetail() {
        dangerTip = null;
        clearDangerOverlay();
        shownDangerGeo = null;
    }

    private void addDangerMarker() {
        // Nothing is drawn until the map view reports ready, but dangerGeo stays set so
        // refreshDangerViews can add it later. setGeo comes before addToMap and the rich info
        // after.
        if (mapView != null && mapView.isMapReady()) {
            BtsDangerMarkerOverlay overlay = new BtsDangerMarkerOverlay(getContext(), mapView);
            overlay.setGeo(dangerGeo);
            i ovr = overlay.addToMap();
            overlay.setRichInfo(countUpInfo);

            overlays.add(ovr);
            dangerMarkerOverlay = overlay;
        }
    }


    private void addDangerOverlay() {
        // Same readiness rule as the marker; shownDangerGeo stays set for a later
        // refreshDangerViews.
        if (mapView != null && mapView.isMapReady()) {
            BtsDangerAreaOverlay overlay = new BtsDangerAreaOverlay(getContext(), mapView);
            overlay.setGeo(shownDangerGeo);
            i ovr = overlay.addToMap();
            overlay.setText(dangerTip);

            overlays.add(ovr);
            dangerOverlay = overlay;
        }
    }

    /** addMapListener under the other version's name. */
    public void addGestureListener(MapGestureListener listener) {
        addMapListener(listener);
    }

    /** removeMapListener under the other version's name. */
    public void removeGestureListener(MapGestureListener listener) {
        removeMapListener(listener);
    }

    public void addMapListener(MapGestureListener listener) {
        if (mapView != null) {
            mapView.addGestureListener(listener);
        }
    }

    public void removeMapListener(MapGestureListener listener) {
        if (mapView != null) {
            mapView.removeGestureListener(listener);
        }
    }

    /**
     * c through g, like a(float, float), return false and do nothing else.
     */
    @Override
    public boolean c(float x, float y) {
        return false;
    }

    @Override
    public boolean d(float x, float y) {
        return false;
    }

    @Override
    public boolean e(float x, float y) {
        return false;
    }

    @Override
    public boolean f(float x, float y) {
        return false;
    }

    @Override
    public boolean g(float x, float y) {
        return false;
    }

    @Override
    protected String getTag2() {
        // Returned by getTag2 and getTag; log calls in this class still use the inherited TAG.
        return "PsngerMapC";
    }
}
