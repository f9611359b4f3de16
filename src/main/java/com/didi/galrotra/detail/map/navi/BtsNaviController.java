/*
 * Starts and stops in-page navigation for the detail page. showNaviMenu reads the current detail
 * model from the top controller's store and sets up a new BtsNavingFragment with the map, event
 * bus, role flags and route points. It then adds that fragment as full-screen content.
 * resumeNaviIfNeeded stops the fragment, removes it and posts a navi event. The naviRunning flag
 * guards both paths, so navigation cannot start twice, and a stop only acts while navigation is
 * running. onDetailUpdated pushes new route points into the running fragment.
 */
package com.didi.galrotra.detail.map.navi;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.common.map.model.LatLng;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.galrotra.detail.base.BaseTopPresenter;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.detail.view.BtsNavingFragment;

/**
 * 详情页内导航: 在详情页的全屏容器里放入导航页(BtsNavingFragment), 导航结束后移除.
 * 车主导航去起点接乘客, 乘客导航去终点.
 */
public class BtsNaviController extends BaseTopPresenter<BtsDetailModel> {

    /**
     * 导航开始的回调
     */
    public interface OnNaviStartListener {
        void onNaviStart();
    }

    private final View rootView;
    private final BtsMapView mapView;

    @Nullable
    private OnNaviStartListener onNaviStartListener;

    @Nullable
    private BtsNavingFragment navingFragment;

    /**
     * Set to true only after the fragment is added, and cleared at the very start of stopping, so
     * a second stop call returns early.
     */
    private boolean naviRunning = false;

    public BtsNaviController(BtsTopController topController, View rootView, BtsMapView mapView) {
        // The top controller is set at construction, so the callers that check getTopController
        // find it from the start.
        setTopController(topController);
        this.rootView = rootView;
        this.mapView = mapView;
    }

    public void setOnNaviStartListener(@Nullable OnNaviStartListener listener) {
        this.onNaviStartListener = listener;
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onPause3() {
    }

    @Override
    protected void onDataChanged(@Nullable BtsDetailModel data, boolean isSilentUpdate) {
        // Data updates always pass relocate as false.
        onDetailUpdated(data, false);
    }

    public boolean isNaviRunning() {
        return naviRunning;
    }

    /**
     * 开始导航; 已在导航中则不再开始. 没有起终点坐标时不导航.
     */
    public void showNaviMenu() {
        if (naviRunning || getTopController() == null) {
            return;
        }
        BtsDetailPageActivity host = getTopController().getHostActivity();
        BtsDetailModel model = getTopController().getDetailStore().getDetailModel();
        // Without a host, a model and order info there is no route, so nothing is created and
        // naviRunning stays false.
        if (host == null || model == null || model.orderInfo == null) {
            return;
        }
        LatLng start = new LatLng(model.orderInfo.fromLat, model.orderInfo.fromLng);
        LatLng end = new LatLng(model.orderInfo.toLat, model.orderInfo.toLng);

        navingFragment = new BtsNavingFragment();
        navingFragment.setMapView(mapView);
        navingFragment.setEventBus(getTopController().getEventBus());
        // A store type of 2 is treated as the driver. That flag fills both of the first two role
        // flags, an order mode of 2 sets the third, and the last is always false.
        boolean isDriver = getTopController().getDetailStore().getType() == 2;
        navingFragment.setRoleFlags(isDriver, isDriver, model.orderInfo.mode == 2, false);
        navingFragment.setRoutePoints(start, end);
        // The fragment is added before naviRunning is set and before the listener fires, so the
        // listener sees navigation already in place.
        host.addFullContentFragment(navingFragment);
        naviRunning = true;
        if (onNaviStartListener != null) {
            onNaviStartListener.onNaviStart();
        }
    }

    /**
     * 导航开始前没有菜单可收起; 导航中则结束导航.
     */
    public void dismissNaviMenu() {
        if (naviRunning) {
            // resumeNaviIfNeeded checks the flag again, so this outer check only skips the call.
            resumeNaviIfNeeded();
        }
    }

    /**
     * 结束导航并回到详情
     */
    public void resumeNaviIfNeeded() {
        if (!naviRunning) {
            return;
        }
        // The flag is cleared before stopNavi, so any call made while stopping returns early.
        naviRunning = false;
        if (navingFragment != null) {
            navingFragment.stopNavi(true);
            BtsDetailPageActivity host = getTopController() != null ? getTopController().getHostActivity() : null;
            if (host != null) {
                // Removal and the event post happen only when the host is reachable; the fragment
                // reference is cleared in both cases.
                host.removeFragment(navingFragment);
                // 导航不再进行: 详情卡片滑回并刷新(BtsTopController.onNaviStatusChanged)
                getTopController().getEventBus().post(new BtsNavingFragment.NaviEvent(), BtsNavingFragment.EVENT_NAVI);
            }
            navingFragment = null;
        }
    }

    /**
     * 导航中详情数据更新: 起终点以新数据为准(下次规划路线时生效)
     */
    public void onDetailUpdated(@Nullable BtsDetailModel model, boolean relocate) {
        // Points are updated only while a fragment is running. Before navigation starts,
        // showNaviMenu reads them fresh from the store.
        if (naviRunning && navingFragment != null && model != null && model.orderInfo != null) {
            navingFragment.setRoutePoints(new LatLng(model.orderInfo.fromLat, model.orderInfo.fromLng),
                    new LatLng(model.orderInfo.toLat, model.orderInfo.toLng));
        }
    }

    /**
     * IM未读数由IM模块推送; 导航页无单独的红点.
     */
    public void loadImUnread(@Nullable BtsDetailModel model) {
    }
}
