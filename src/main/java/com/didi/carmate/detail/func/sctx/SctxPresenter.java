/*
 * Drives the passenger-side synced trip display through a SctxPassengerManager, which is created
 * lazily and destroyed on close. update decides from the config's state whether to start or
 * refresh the display or to close it, and rebuilds the order from the activity's PassengerMsg
 * store each time. The start marker and the go-pick route are kept here so they can be handed to a
 * manager created later. fitListener forwards the manager's fit events to the current config's
 * callback. After release drops the map view, update can no longer create a manager.
 */
package com.didi.carmate.detail.func.sctx;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.detail.map.MapElementProvider;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsMapInfo;
import com.didi.carmate.detail.net.model.BtsOrderInfoModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.microsys.Logger;
import com.didi.common.map.a.i;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.detail.func.sctx.SctxController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 乘客订单页的行程同步(安全中心模式): 车主去接(GoPick)和等待(Waiting)时用 SctxPassengerManager 在地图上显示
 * 车主的车和 ETA 气泡; 送驾(OnTrip)和其他状态关闭. 没有车主位置时由 Callback 画车主出发点到上车点的模拟路线,
 * 车主位置到来后删掉它.
 */
public class SctxPresenter {

    private static final String TAG = "SctxPresenter";

    public interface Callback {
        /** 画车主(无实时位置时为出发点)到上车点的路线 */
        void drawGoPickRoute(LatLng driverLoc);

        /** 删掉 drawGoPickRoute 画的路线 */
        void deleteGoPickRoute();
    }

    public static class Config {
        public BtsSctxState state = BtsSctxState.Other;
        public BtsMapInfo.SctxInfo sctxInfo;
        public int etaType;
        public BtsDangerInfo.DangerDetail dangerDetail;
        public CharSequence dangerText;
        public Callback callback;
    }

    private FragmentActivity activity;
    private BtsMapView mapView;
    private final MapElementProvider elementProvider;

    private SctxPassengerManager manager;
    /**
     * Default state is Other. update replaces the whole object rather than merging fields.
     */
    private Config config = new Config();
    private PointMarker startMarker;
    private i goPickRoute;
    /**
     * This flag survives the manager being recreated, so a new manager also gets its ETA window
     * hidden on update.
     */
    private boolean countDownShown;

    public SctxPresenter(FragmentActivity activity, BtsMapView mapView, MapElementProvider elementProvider) {
        this.activity = activity;
        this.mapView = mapView;
        this.elementProvider = elementProvider;
    }

    /**
     * 按新配置开启、刷新或关闭行程同步. 只有 GoPick 和 Waiting 显示车主的车, 且要有订单的车主信息.
     */
    public void update(Config config) {
        // update(null) uses a fresh Config whose state is Other, so it closes synced trip.
        this.config = config != null ? config : new Config();
        BtsSctxState state = this.config.state;
        // OnTrip and Other both lead here, so the manager is destroyed rather than paused.
        if (state != BtsSctxState.GoPick && state != BtsSctxState.Waiting) {
            Logger.get().info(TAG, "sctx log, update: not GoPick/Waiting, close sctx");
            close();
            return;
        }
        BtsDetailModel order = buildOrder();
        // Without driver info or a map view, this returns without closing. An existing manager
        // keeps the order it was last started with.
        if (order == null || mapView == null) {
            return;
        }
        if (manager == null) {
            // The supplier builds a new list on each call, taken from the element provider when
            // there is one and empty otherwise.
            manager = new SctxPassengerManager(mapView, activity, fitListener, () -> {
                List<IMapElement> elements = new ArrayList<>();
                if (elementProvider != null) {
                    elements.addAll(elementProvider.getMapElements());
                }
                return elements;
            });
            // A marker or route set before the manager existed is handed over at creation.
            if (startMarker != null) {
                manager.setElementProvider(startMarker);
            }
            if (goPickRoute != null) {
                manager.setMapElement(goPickRoute);
            }
        }
        SctxController.SctxUpdateParams params = new SctxController.SctxUpdateParams();
        params.state = state;
        params.pickupType = this.config.etaType;
        // Four fields are copied from the map model's SctxInfo into the detail model's SctxInfo.
        // With no info, params.sctxInfo stays unset.
        if (this.config.sctxInfo != null) {
            BtsDetailModel.SctxInfo info = new BtsDetailModel.SctxInfo();
            info.flag = this.config.sctxInfo.flag;
            info.status = this.config.sctxInfo.status;
            info.etaType = this.config.sctxInfo.etaType;
            info.url = this.config.sctxInfo.url;
            params.sctxInfo = info;
        }
        // start runs on every qualifying update, both for a new manager and for an existing one.
        manager.start(order, params);
        // 上车点倒计时显示时不显示 ETA 气泡
        if (countDownShown) {
            manager.hideEtaWindow();
        }
    }

    /**
     * 页面的订单(PassengerMsg 的数据): 车主信息(出发点)、订单号和上车点(p_start). 没有车主信息时为 null.
     */
    private BtsDetailModel buildOrder() {
        // Uses the activity-scoped PassengerMsg, which is the same view model instance the page's
        // other components get from this activity.
        BtsDetailPsngerModel model = ViewModelProviders.of(activity).get(PassengerMsg.class).getStore().getPsngerModel();
        if (model == null || model.userInfo == null) {
            return null;
        }
        BtsDetailModel order = new BtsDetailModel();
        order.userInfo = model.userInfo;
        order.orderInfo = new BtsOrderInfoModel();
        order.orderInfo.orderId = model.getOrderId();
        // Without a sync start point, fromLat and fromLng keep their defaults in the new order
        // info.
        LatLng pickup = model.getSctxStart();
        if (pickup != null) {
            order.orderInfo.fromLat = pickup.latitude;
            order.orderInfo.fromLng = pickup.longitude;
        }
        return order;
    }

    /**
     * config is read when each event arrives, so the events go to the callback of the latest
     * config passed to update.
     */
    private final SctxController.MapFitListener fitListener = new SctxController.MapFitListener() {
        @Override
        public void onFitReset() {
            if (config.callback != null) {
                config.callback.deleteGoPickRoute();
            }
        }

        @Override
        public void onFitPoint(LatLng poi) {
            if (config.callback != null) {
                config.callback.drawGoPickRoute(poi);
            }
        }
    };

    /** 车主的车是否显示在地图上 */
    public boolean isShowing() {
        return manager != null && manager.isShown();
    }

    /** 行程同步时回到车主: 车在图上时按行程同步的视野, 否则移到给出的车主位置 */
    public void moveToDriver(LatLng driver) {
        // When the car is on the map, the manager's own fit is used. Otherwise the map fits the
        // given driver point, and a null point or a missing map view does nothing.
        if (isShowing()) {
            manager.makeMapFit();
        } else if (driver != null && mapView != null) {
            BtsMapHelper.fitAll(Collections.singletonList(driver), new ArrayList<IMapElement>(), mapView);
        }
    }

    public void setStartMarker(PointMarker marker) {
        startMarker = marker;
        // The marker is forwarded at once when a manager exists, and is kept for the next manager
        // otherwise.
        if (manager != null) {
            manager.setElementProvider(marker);
        }
    }

    public void setGoPickRoute(i route) {
        goPickRoute = route;
        if (manager != null) {
            manager.setMapElement(route);
        }
    }

    public void showCountDown() {
        countDownShown = true;
        if (manager != null) {
            manager.hideEtaWindow();
        }
    }

    public void hideCountDown() {
        // Only clears the flag. A window already hidden on the current manager is not shown again
        // by this call.
        countDownShown = false;
    }

    /** 送驾中安全中心的危险信息, 下次配置时随配置一起交给行程同步 */
    public void updateDanger(BtsDangerInfo.DangerDetail detail, CharSequence text) {
        // Written onto the current config object only and not sent to the manager here. An update
        // with a different Config object discards these values.
        config.dangerDetail = detail;
        config.dangerText = text;
    }

    public void onResume() {
        if (manager != null) {
            manager.setLoopPaused(false);
        }
    }

    public void onPause() {
        if (manager != null) {
            manager.setLoopPaused(true);
        }
    }

    /** 关闭行程同步, 下次 update 重新开启 */
    public void reset() {
        close();
    }

    /** 页面销毁: 记下车主最后的位置(下次打开从这里开始)再关闭 */
    public void onDestroy() {
        if (manager != null) {
            // The position is saved before close, because close destroys the manager and drops the
            // reference.
            manager.saveDriverPosition();
        }
        close();
    }

    public void release() {
        close();
        // Also drops the marker, route and map view. A later update cannot create a manager until
        // a presenter with a map view exists.
        startMarker = null;
        goPickRoute = null;
        mapView = null;
    }

    private void close() {
        // Safe to call repeatedly, since a second call finds no manager.
        if (manager != null) {
            manager.destroy();
            manager = null;
        }
    }
}
