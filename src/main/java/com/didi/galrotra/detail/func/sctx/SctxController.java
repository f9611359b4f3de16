/*
 * Routes trip-sync work to one of two managers, a driver controller or a passenger manager, chosen
 * by the top controller's role and the order state. updateSctx starts sync or closes it.
 * Relocation, navigation, distance and lifecycle calls then go to whichever manager exists, and
 * the passenger manager is checked first where both could answer. Each manager is built lazily,
 * kept across calls and dropped only by closeSctx or onDestroy3, so its constructor arguments and
 * listeners come from the call that built it. Whether driver sync is running is read from a static
 * flag on the driver controller, not from this instance.
 */
package com.didi.galrotra.detail.func.sctx;

import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.map.MapElementsProvider;
import com.didi.galrotra.detail.map.SctxOrderMapController;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.carmate.detail.func.sctx.BtsSctxState;
import com.didi.carmate.detail.func.sctx.CarMarkerListener;
import com.didi.carmate.detail.func.sctx.SctxPassengerManager;

/**
 * 行程同步管理类
 * <p>
 * 作  用：分别管理司机/乘客的行程同步
 */
public class SctxController implements SctxLifecycle {

    public static final String TAG = SctxController.class.getSimpleName();

    private DriverSctxController sctxDriver;
    private SctxPassengerManager sctxPasser;

    private MapElementsProvider mapHelper;

    BtsTopController topController;

    public BtsTopController getTopController() {
        return topController;
    }

    BtsMapView mapView;

    /**
     * Stores the collaborators only; no manager exists until updateSctx or onNaviStatusChanged
     * sees GoPick or Waiting.
     */
    public SctxController(BtsTopController controller, BtsMapView mapView, MapElementsProvider mapHelper) {
        this.topController = controller;
        this.mapView = mapView;
        this.mapHelper = mapHelper;
    }

    /**
     * Mutable set of inputs. state picks the branch in updateSctx and onNaviStatusChanged, and
     * naviActive is read only by onNaviStatusChanged. positionProvider and mapFitListener are used
     * here only when a manager is first built, and the whole object is passed on to the managers.
     */
    public static class SctxUpdateParams {
        public BtsDetailModel.SctxInfo sctxInfo;
        public SctxController.MapFitListener mapFitListener;
        public SctxController.PositionProvider positionProvider;
        public BtsSctxState state;
        public LatLng start;
        public LatLng end;
        public int pickupType;
        public boolean naviActive;
        public boolean forceUpdate;
        public String traceId;
        public String tripId;
    }

    /**
     * 更新并保证行程同步的状态 （同时根据行程同步的状态来控制对应的司机/乘客的模块）
     *
     * @param params 行程同步参数和订单的状态
     */
    public void updateSctx(SctxUpdateParams params) {
        // OnTrip, and every other state except GoPick and Waiting, closes sync. For example,
        // Waiting for role 1 starts or refreshes driver sync, while OnTrip tears down the current
        // role's manager.
        BtsSctxState state = params.state;
        if (state == BtsSctxState.OnTrip) {
            closeSctx();
        } else if (state != BtsSctxState.GoPick && state != BtsSctxState.Waiting) {
            LogUtils2.info(TAG, "sctx log, updateSctx: other state;close sctx,navi");
            closeSctx();
        } else {
            LogUtils2.info(TAG, "sctx log, updateSctx: GoPick/Waiting");
            if (getTopController().getRole() == 1) { //司机
                // Built once and reused, so a later call's positionProvider is not applied to an
                // existing driver controller.
                if (sctxDriver == null) {
                    sctxDriver = new DriverSctxController(mapView, getTopController().getHostActivity(), mapHelper);
                    sctxDriver.setLocationProvider(params.positionProvider);
                    sctxDriver.setMarkerClickListener(markerClickListener);
                }
                LogUtils2.info(TAG, "sctx log, updateSctx: GoPick/Waiting driver startSyncTrip");
                sctxDriver.startSyncTrip(params);

            } else { // 乘客
                // mapFitListener is likewise captured only when the passenger manager is first
                // built.
                if (sctxPasser == null) {
                    sctxPasser = new SctxPassengerManager(mapView, getTopController().getHostActivity(), params.mapFitListener, mapHelper);
                    sctxPasser.setCarMarkerListener(markerClickListener);
                }
                LogUtils2.info(TAG, "sctx log, updateSctx: GoPick/Waiting psg startSyncTrip");
                // The passenger start also gets the detail model, read from the top controller's
                // store at call time.
                sctxPasser.start(getTopController().getDetailStore().getDetailModel(), params);
            }
        }


    }

    public void stopPassenger() {
        if (sctxPasser != null) {
            sctxPasser.hideEtaWindow();
        }
    }

    /**
     * Returns true when some manager handled the refit, and driver sync takes precedence over a
     * shown passenger view. A non-null target fits the driver map around that point, and null
     * refits to the whole route. Returns false when neither manager is active.
     */
    public boolean onRelocate(LatLng target) {
        boolean result = true;
        if (sctxDriver != null && DriverSctxController.isSyncTripStarted()) {
            if (target != null) {
                LogUtils2.info(TAG,  ReusableStringBuilder.getInstance().append("sctx Log, onRelocate mSctxDriver MapFit->").append(target).toString());
                sctxDriver.fitMapToRoute(target);
            } else {
                LogUtils2.info(TAG, "sctx Log, onRelocate mSctxDriver MapFit");
                sctxDriver.refitMapToRoute();
            }
        } else if (sctxPasser != null && sctxPasser.isShown()) {
            sctxPasser.makeMapFit();
            LogUtils2.info(TAG, "sctx Log, onRelocate mSctxPsger MapFit");
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The passenger counts as active only while its view is shown. Otherwise this falls back to
     * the static driver flag, which can be true even when this instance holds no driver
     * controller.
     */
    public boolean isSctxActive() {
        if (sctxPasser != null && sctxPasser.isShown()) {
            return true;
        }
        return DriverSctxController.isSyncTripStarted();
    }

    public void addMapElement(IMapElement element) {
        if (sctxPasser != null) {
            sctxPasser.setMapElement(element);
        }
    }

    /**
     * Pushes the map view's current span as the navigation margin to each manager that exists.
     */
    public void fitMapSpan() {
        if (sctxDriver != null) {
            sctxDriver.setNaviMargin(mapView.getSpan());
        }
        if (sctxPasser != null) {
            sctxPasser.setNaviMargin(mapView.getSpan());
        }
    }

    /**
     * Returns false only when navigation was turned off, no driver sync is running and the state
     * is neither GoPick nor Waiting. Turning navigation on acts only on a running driver sync.
     * Turning it off resumes that sync, or, for role 1 in GoPick or Waiting, builds the driver
     * controller if needed and starts sync. The passenger role gets true with no action in that
     * last case.
     */
    public boolean onNaviStatusChanged(SctxUpdateParams params) {
        boolean result = true;
        BtsSctxState state = params.state;
        if (params.naviActive) {
            if (sctxDriver != null && DriverSctxController.isSyncTripStarted()) {
                sctxDriver.startSctxNavi();
                LogUtils2.info(TAG, "sctx log, onNaviStatusChanged mSctxDriver.startNavi");
            }
        } else {
            if (sctxDriver != null && DriverSctxController.isSyncTripStarted()) {
                LogUtils2.info(TAG, "sctx log, onNaviStatusChanged mSctxDriver stopNavi");
                sctxDriver.resumeAfterNavi();
            } else {
                if (state != BtsSctxState.GoPick && state != BtsSctxState.Waiting) {
                    result = false;
                } else if (getTopController().getRole() == 1) {
                    //司机
                    if (sctxDriver == null) {
                        sctxDriver = new DriverSctxController(mapView, getTopController().getHostActivity(), mapHelper);
                        sctxDriver.setMarkerClickListener(markerClickListener);
                    }
                    sctxDriver.startSyncTrip(params);
                    LogUtils2.info(TAG, "sctx log, onNaviStatusChanged mSctxDriver.startSyncTrip");
                }
            }
        }
        return result;
    }

    public void pausePassenger() {
        if (sctxPasser != null) {
            sctxPasser.pause();
        }
    }

    public void resumePassenger() {
        if (sctxPasser != null) {
            sctxPasser.resume();
        }
    }

    public void stopDriver() {
        if (sctxDriver != null) {
            sctxDriver.stopSyncTrip();
        }
    }

    /**
     * 关闭行程同步
     */
    public void closeSctx() {
        // Only the manager for the current role is torn down and nulled, so a manager of the other
        // role, if one exists, stays alive. Nulling it means the next GoPick or Waiting update
        // builds a fresh one.
        if (getTopController().getRole() == 1) {
            if (sctxDriver != null) {
                sctxDriver.stopSyncTrip();
                sctxDriver = null;
            }
        } else {
            if (sctxPasser != null) {
                sctxPasser.destroy();
                sctxPasser = null;
            }
        }
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onResume3() {
        // Resume unpauses the passenger loop and reports sync as active to the driver controller;
        // onPause3 does the reverse with the same two calls.
        LogUtils2.debug("sctx onResume");
        if (sctxPasser != null) {
            sctxPasser.setLoopPaused(false);
        }
        if (sctxDriver != null) {
            sctxDriver.onSctxChanged(true);
        }
    }

    @Override
    public void onPause3() {
        LogUtils2.debug("sctx onPause");
        if (sctxPasser != null) {
            sctxPasser.setLoopPaused(true);
        }
        if (sctxDriver != null) {
            sctxDriver.onSctxChanged(false);
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy3() {
        // The driver position is saved before closeSctx, because for non-driver roles closeSctx
        // destroys and nulls the passenger manager.
        if (sctxPasser != null) {
            sctxPasser.saveDriverPosition();
        }
        closeSctx();
    }

    /**
     * Field initialisers run before the constructor body, so this listener is set before any
     * manager is built with it. Each car-marker change asks the map controller to recompute marker
     * overlap, but only when that controller is a SctxOrderMapController.
     */
    private CarMarkerListener markerClickListener = new CarMarkerListener() {

        @Override
        public void onCarMarkerChanged(Marker carMarker) {
            if (getTopController().getMapController() instanceof SctxOrderMapController) {
                ((SctxOrderMapController) getTopController().getMapController()).updateMarkerOverlap();
            }
        }
    };

    /**
     * Only one manager receives the distance, the passenger first; with neither built, the value
     * is dropped.
     */
    public void onDistanceChanged(int distance) {
        if (sctxPasser != null) {
            sctxPasser.onStateChanged(distance);
        } else if (sctxDriver != null) {
            sctxDriver.onNaviModeChanged(distance);
        }
    }

    /**
     * Supplied through SctxUpdateParams and handed to a newly built driver controller as its
     * location source.
     */
    public interface PositionProvider {
        LatLng getPosition();
    }

    public interface MapFitListener {
        void onFitReset();

        void onFitPoint(LatLng poi);
    }

    /**
     * Overlays and map elements reach only the passenger manager and are ignored while none
     * exists.
     */
    public void addMapOverlay(PointMarker overlay) {
        if (sctxPasser != null) {
            sctxPasser.setElementProvider(overlay);
        }
    }

    /**
     * The passenger car marker takes precedence; returns null when neither manager exists.
     */
    public Marker getMarker() {
        if (sctxPasser != null) {
            return sctxPasser.getCarMarker();
        } else if (sctxDriver != null) {
            return sctxDriver.getCarMarker();
        }
        return null;
    }
}
