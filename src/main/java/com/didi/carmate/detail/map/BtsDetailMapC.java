/*
 * Base for the detail page map. It takes model updates, keeps the model's map points in
 * mapPointHolder and its track in trackInfo, and redraws only when a loaded point list differs
 * from the last one drawn. A redraw clears the map through clearPoints, bumps routeVersion, resets
 * zoomLevel and hands mapPointHolder to onMsgShown for a subclass to draw. Margin data from the VM
 * goes to the margin view and to onMarginChanged, and marginChanged records that a change has
 * happened.
 */
package com.didi.carmate.detail.map;

import android.content.Context;

import com.didi.carmate.common.map.MapUtils;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.v.c.BtsBaseFeatC;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.map.model.BtsMapElement;
import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.route.BtsRouteTraceService;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.List;

/**
 * 详情页地图统一管理
 */
public abstract class BtsDetailMapC<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>, MapView extends MapUtils>
        extends BtsBaseFeatC<Model, Store, Vm> {

    public static final String TAG = "BtsDetailMapC";

    /**
     * Created from the first model with map points and updated in place after that; it stays null
     * until such a model arrives.
     */
    protected BtsMapElement mapPointHolder;

    /**
     * Points of the last drawn model. Null forces the next onDataLoaded to redraw.
     */
    protected List<MapPoint> mapPoints;

    protected BtsMapInfo.RouteTrackInfo trackInfo;

    /**
     * False until the first margin change and true after each one; resetMarginChanged clears it.
     */
    protected boolean marginChanged = false;

    // 比例尺级别
    protected double zoomLevel = 0;


    public BtsDetailMapC(DetailContext context) {
        super(context);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        getVm().getMapMarginData().observe(this, this::onMapMarginChanged);
        getVm().getBestViewMarginData().observe(this, this::onBestViewMarginChanged);
    }

    @Override
    protected void onDataUpdated(Model model, boolean cache) {
        super.onDataUpdated(model, cache);
        // Zoom resets on every update, even one without map points; trackInfo changes only when
        // points are present.
        resetZoom();
        if (model.mapInfo == null || model.mapInfo.mapPoints == null) {
            return;
        }

        if (mapPointHolder == null) {
            mapPointHolder = new BtsMapElement(model.mapInfo.mapPoints);
        } else {
            mapPointHolder.setPoints(model.mapInfo.mapPoints);
        }

        trackInfo = model.mapInfo.track;
    }

    @Override
    public void onDataLoaded(Model model, boolean cache) {
        if (model.mapInfo == null) {
            return;
        }

        if (!isPointsChanged(model.mapInfo.mapPoints)) {
            Logger.get().debug(TAG, "Map point data is not changed");
            return;
        }

        // refreshMap runs before mapPoints is set because its clearPoints nulls mapPoints; setting
        // it afterwards keeps the new list as the baseline for the next comparison.
        refreshMap();

        this.mapPoints = model.mapInfo.mapPoints;
    }

    private boolean isPointsChanged(List<MapPoint> st) {
        // Example: old [A, B] and new [A, C] differ at index 1 by MapPoint.equals, so the list has
        // changed. A null list or null element also counts as changed.
        if (mapPoints == null || st == null || st.size() != mapPoints.size()) {
            return true;
        }

        for (int i = 0; i < st.size(); i++) {
            if (st.get(i) == null || mapPoints.get(i) == null || !st.get(i).equals(mapPoints.get(i))) {
                return true;
            } else {
                Logger.get().verbose("pt equal");
            }
        }

        return false;
    }

    @Override
    protected String getTag2() {
        return TAG;
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        ServiceLocator.get(BtsRouteTraceService.class).setTraceId("");
        clearPoints();
    }

    protected void refreshMap() {
        // 清除地图
        clearPoints();

        // A search already running sees a newer version and is dropped. zoomLevel 0 makes the next
        // camera change count as a zoom change.
        routeVersion++;

        zoomLevel = 0;

        // 绘制
        onMsgShown(mapPointHolder);
    }

    protected void clearPoints() {
        this.mapPoints = null;
    }

    private void resetZoom() {
        zoomLevel = 0;
    }

    protected void onMsgShown(BtsMapElement mapElement) {
    }

    protected void clearMarkers() {
    }

    protected abstract void drawPoints(List<MapPoint> pt);

    protected abstract void drawRoute(List<MapPoint> ptList);

    protected int routeVersion = 0;

    protected boolean isTrackEmpty() {
        return trackInfo == null;
    }


    protected boolean isEnabled() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void resetMarginChanged() {
        this.marginChanged = false;
    }

    protected MapView getMarginView() {
        return null;
    }


    public void onMapMarginChanged(MapUtils.MapPadding nMargin) {
        if (getMarginView() != null) {
            getMarginView().onMapMarginChanged(nMargin);
        }
        // nMargin must not be null, since its toString is logged. marginChanged is set after
        // onMarginChanged, so that call still sees the earlier value.
        Logger.get().debug(TAG, StringUtils2.concat("onMapMarginChanged", nMargin.toString()));
        onMarginChanged(nMargin);

        onMarginUpdated();
        marginChanged = true;
    }

    protected void postRelocate(boolean withDelay) {
    }

    public void onMarginUpdated() {

    }


    public void onBestViewMarginChanged(MapUtils.MapPadding nMargin) {
        if (getMarginView() != null) {
            getMarginView().onBestViewMarginChanged(nMargin);
        }
        Logger.get().debug(TAG, StringUtils2.concat("onBestViewMarginChanged", nMargin.toString()));
        // No padding is passed on to onMarginChanged for best-view margins.
        onMarginChanged((MapUtils.MapPadding) null);
        marginChanged = true;
    }


    protected void onMarginChanged(MapUtils.MapPadding nMargin) {

    }

    protected boolean isBestViewEnabled() {
        return false;
    }

    public void setLocationView(BtsLocationView locationView) {
    }

    protected void onMapReady2() {}

    protected void notifyReady() {
        // mapReady is set before onMapReady2 runs, so the hook already sees isMapReady true.
        mapReady = true;
        onMapReady2();
    }

    private boolean mapReady;

    /** 地图已加载好. */
    public boolean isMapReady() {
        return mapReady;
    }

    protected Context getContext() {
        return getActivity();
    }

    public boolean isRelocateDisabled() {
        return false;
    }

    /**
     * 页面内导航是否在显示, 司机地图覆写
     */
    public boolean isNaviShown() {
        return false;
    }

    /** 同 isNaviShown */
    public boolean isNaviMode() {
        return isNaviShown();
    }
}
