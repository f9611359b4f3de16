/*
 * Runs the driver side of a shared-trip map display through the navigation SDK's SctxDriver.
 * startSyncTrip checks the trip parameters, builds the SDK driver and ETA overlay, starts the trip
 * and registers for location fixes; stopSyncTrip undoes these steps. SDK route and distance
 * callbacks refresh the ETA overlay and feed checkArrive, which sends a one-time driver-arrival
 * notice when little time remains near the planned departure. The static sctxStarted flag and
 * arrivedOrderIds list are shared by every instance. Map fitting, navigation margins and mode
 * switches act on the current SDK driver and do nothing while there is none.
 */
package com.didi.galrotra.detail.func.sctx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.LocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.navi.NaviManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.map.MapElementsProvider;
import com.didi.galrotra.detail.net.request.BtsNotifyDriverArriveRequest;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.SctxDriver;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;
import com.didi.carmate.detail.func.sctx.CarMarkerListener;
import com.didi.carmate.detail.func.sctx.SctxEtaDisplay;

/**
 * As a LocateListener, the controller receives location fixes from LocationHelper between
 * startSyncTrip and stopSyncTrip and forwards them to the SDK.
 */
public class DriverSctxController implements LocateListener {

    public static final String LOG_TAG = DriverSctxController.class.getSimpleName();
    private INavigationCallback naviCallback = new SctxNaviCallback() {
        @Override
        public void onSetDistanceTotalLeft(int i) {
            //更新底部ETA信息
            if (routeOverlay != null && sctxDriver != null && followEnabled) {
                // 刷新 ETA
                routeOverlay.setDistanceAndTime(i, sctxDriver.getRemainTime(), sctxDriver.getCarMarker());
                // The remaining time is divided by 60 with integer division before the arrival
                // check, so 599 becomes 9.
                checkArrive(sctxDriver.getRemainTime() / 60);
            }
        }
    };

    private ISearchRouteCallback searchRouteCallback = new ISearchRouteCallback() {
        @Override
        public void onBeginToSearch() {
            LogUtils2.info(LOG_TAG, "sctx Log, ISearchRouteCallback onBeginToSearch");
        }

        @Override
        public void onFinishToSearch(ArrayList<NaviRoute> arrayList, String s) {
            LogUtils2.info(LOG_TAG, "sctx Log, SyncTripSearchRouteCallback success");
            // An empty or null result leaves the route that is already drawn in place.
            if (arrayList == null || arrayList.size() <= 0) {
                return;
            }

            showRoute(arrayList.get(0));

            // The refit waits 200 ms and is skipped if the trip stopped in the meantime, because
            // fitMapToRoute needs the SDK driver and the start point.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSyncTripStarted()) {
                        refitMapToRoute();
                    }
                }
            }, 200);
        }
    };

    /**
     * Reroutes after leaving the route redraw the first route without refitting the camera; retry
     * failures and fence events are only logged, and parallel-road events are ignored.
     */
    private ISearchOffRouteCallback searchOffRouteCallback = new ISearchOffRouteCallback() {
        @Override
        public void onBeginToSearch() {
            LogUtils2.debug("ISearchOffRouteCallback onBeginToSearch");
        }

        @Override
        public void onFinishToSearch(ArrayList<NaviRoute> routes, String s) {
            LogUtils2.info(LOG_TAG, "sctx Log, ISearchOffRouteCallback onFinishToSearch");
            if (routes == null || routes.size() <= 0) {
                return;
            }

            NaviRoute naviRoute = routes.get(0);
            showRoute(naviRoute);
        }

        @Override
        public void onOffRouteRetryFail() {
            LogUtils2.info(LOG_TAG, "sctx Log, ISearchOffRouteCallback onOffRouteRetryFail");
        }

        @Override
        public void onNavigationFence() {
            LogUtils2.info(LOG_TAG, "sctx Log, ISearchOffRouteCallback onNavigationFence");
        }

        @Override
        public void onFinishParallelRoad(ArrayList<NaviRoute> arrayList, String s) {

        }

        @Override
        public void onParallelRoadFail() {

        }
    };

    @Nullable
    private BtsMapView mapView;
    @Nullable
    private Context context;
    private MapElementsProvider mapController;
    @Nullable
    private SctxDriver sctxDriver;
    @Nullable
    private LatLng endLatLng;

    /**
     * Set to false in heading-up mode, which stops ETA refreshes and arrival checks from route and
     * distance callbacks.
     */
    private boolean followEnabled = true;

    /**
     * Created on the first startSyncTrip that has a map view, then kept for later trips.
     */
    private SctxEtaDisplay routeOverlay;
    /**
     * Holds the trip's end parameter: the destination passed to the SDK and the anchor for map
     * fitting and the top margin.
     */
    private LatLng startLatLng;
    private String orderId; // startTrip后赋值
    private SctxController.PositionProvider locationProvider;
    /**
     * Planned departure time parsed from traceId; 0 turns off every arrival check.
     */
    private long startTimeMillis;

    private BtsSctxConfig config;

    /**
     * Shared by all instances for the life of the process, so once an order's notice has
     * succeeded, later checks for that order return early even from a new controller. No entry is
     * removed here.
     */
    private static ArrayList<String> arrivedOrderIds = new ArrayList<String>(10);
    private static boolean sctxStarted; // 是否开始sctx

    public DriverSctxController(BtsMapView mapView, Context context, MapElementsProvider controller) {
        this.mapView = mapView;
        this.context = context;
        this.mapController = controller;
        // dCheckTime and dArriveTime, the thresholds used by checkArrive, come from this config,
        // which is read only once here.
        this.config = BtsSctxConfig.getConfigFromApollo();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setLocationProvider(SctxController.PositionProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    private void showRoute(NaviRoute route) {
        if (routeOverlay != null && sctxDriver != null && route != null && followEnabled) {
            // route=null时sdk会异常，暂时这里过滤
            routeOverlay.onSearchFinished(route, sctxDriver.getCarMarker());
            // route.getTime() is passed unchanged, while onSetDistanceTotalLeft divides its
            // remaining time by 60 first.
            checkArrive(route.getTime());
        }
    }

    // 是否到达起点
    private void checkArrive(int min) {
        // There is nothing to check without an SDK driver, an order id or a departure time, or for
        // an order that already has a successful notice.
        if (sctxDriver == null || TextUtils.isEmpty(orderId) || arrivedOrderIds.contains(orderId)
                || startTimeMillis == 0) {
            return;
        }
        // Stored so that checkArriveRunnable can rerun the check later with the latest value.
        this.pendingArriveMinutes = min;

        long now = System.currentTimeMillis();

        // The window spans dCheckTime minutes on both sides of the departure time. For example,
        // with dCheckTime 10 and departure 5 minutes away, |now - start| is 5 minutes, so the
        // check proceeds.
        if (Math.abs(now - startTimeMillis) <= config.dCheckTime * 60 * 1000) {
            // 在预估出发时间前后 dCheckTime 分钟内检查上报
            if (min >= 0 && min < config.dArriveTime && sctxStarted && !arriveNotifying) {
                // Set before the request so that overlapping callbacks do not send a second
                // notice; onFinish clears it whatever the result.
                arriveNotifying = true;
                BtsNotifyDriverArriveRequest request = new BtsNotifyDriverArriveRequest(orderId);
                ResponseCallback<BtsBaseObject> byteCallback = new ResponseCallback<BtsBaseObject>() {

                    @Override
                    public void onSuccess(@Nullable BtsBaseObject btsBaseObject) {
                        arrivedOrderIds.add(orderId); // 只有上报arrive成功后才加入arrived列表
                    }

                    @Override
                    public void onFinish(@Nullable BtsBaseObject btsBaseObject) {
                        arriveNotifying = false;
                    }
                };
                RpcManager.getInstance().executeRequest(request,
                        new ResponseCallbackAdapter<BtsBaseObject>(byteCallback) {
                        });
            }
        } else if (min < config.dArriveTime && now < startTimeMillis) {// 实时 小于指定分钟数 && 开始时间 晚于当前时间 时，定时 check
            // clear
            UiThreadHandler.removeCallbacks(checkArriveRunnable);

            // The delay makes the runnable fire when the window opens. For example, with departure
            // 30 minutes away and dCheckTime 10, it fires after 20 minutes. If the window has
            // already passed, nothing is scheduled.
            UiThreadHandler.postDelayed(checkArriveRunnable, startTimeMillis - now - config.dCheckTime * 60 * 1000);
        }
    }

    private boolean arriveNotifying;

    private int pendingArriveMinutes = -1;

    /**
     * Reads pendingArriveMinutes when it runs, so it uses the last value seen; stopSyncTrip
     * cancels it.
     */
    private Runnable checkArriveRunnable = new Runnable() {
        @Override
        public void run() {
            checkArrive(pendingArriveMinutes);
        }
    };

    private void prepareSyncTrip() {
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("sctx Log, prepareSyncTrip->")
                .append(sctxDriver).toString());
        if (mapView == null || sctxDriver != null) {
            //没有地图或已创建sctxDriver时不再创建
            return;
        }

        sctxDriver = new SctxDriver(context, mapView.getMap());
        DriverProperty property = new DriverProperty();
        // The driver's identity comes from the user store, and the phone and token come from the
        // login session.
        property.driverId = BtsUserInfoStore.getInstance().getUid();
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("sctx Log, driverId->")
                .append(property.driverId).toString());

        property.driverPhoneNumber = LoginFacade.getPhone();
        property.driverTicket = LoginFacade.getToken();
        sctxDriver.setDriverProperty(property);

        // This call now gets past the null check in setNaviMargin because sctxDriver is set, and
        // it uses the startLatLng that startSyncTrip assigned before this point.
        setNaviMargin(mapView.getSpan());

        // The bundled driver icon is the default car and location marker; an OutOfMemoryError is
        // only logged, and the SDK's own markers stay until the remote icon loads.
        try {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.bts_icon_map_driver));
            sctxDriver.setCarMarkerBitmap(descriptor);
            sctxDriver.setLocationMarkerBitmap(descriptor);
        } catch (OutOfMemoryError e) {
            LogUtils2.error(LOG_TAG, String.valueOf(e.getMessage()), e);
        }

        sctxDriver.setClientVersion(Utils.getCurrentVersion(AppContext.getAppContext()));
        sctxDriver.setDriverConfig(false, DriverNavType.SOSO_NATIVE);
        // Callbacks are attached here, before startSyncTrip calls start, so the first route search
        // reaches them.
        sctxDriver.setSearchRouteCallbck(searchRouteCallback);
        sctxDriver.setSearchOffRouteCallback(searchOffRouteCallback);
        sctxDriver.setNaviCallback(naviCallback);
    }

    @Override
    public void onLocated(DIDILocation location) {
        // The fix from LocationHelper is forwarded, not the location argument, and only while the
        // SDK trip runs.
        if (sctxDriver != null && sctxDriver.isSctxStarted()) {
            GpsLocation gpsLocation = LocationHelper.getGpsLocation();
            sctxDriver.onLocationChanged(gpsLocation, 0, "");
        }
    }

    @Override
    public void onLocateError(int i, ErrInfo errInfo) {
        LogUtils2.error(LOG_TAG, ReusableStringBuilder.getInstance().append("sctx Log, onLocationError：")
                .append(i).append("；").append(errInfo).toString());
    }

    @Override
    public void onStatusChanged(String s, int i, String s1) {

    }

    /**
     * Asks for high-frequency updates that keep coming in the background, tagged with this
     * module's name.
     */
    @Override
    public BtsWzConfig getLocateConfig() {
        return new BtsWzConfig()
                .setNeedWz(true)
                .setBackground(true)
                .setFrequency(BtsWzConfig.HIGH_FREQUENCY_INTERVAL)
                .setModuleName("DriverSctx");
    }

    /**
     * Lets the SDK pull the latest fix on demand; it returns null when LocationHelper has none.
     */
    private ILocationChangedListener locationListener = new ILocationChangedListener() {
        @Override
        public GpsLocation getLastKnownLocation() {
            GpsLocation gpsLocation = LocationHelper.getGpsLocation();
            if (gpsLocation != null) {
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("mGetLatestLocationProxy->")
                        .append(gpsLocation.provider)
                        .append(",")
                        .append(gpsLocation.accuracy).toString());
            }
            return gpsLocation;
        }
    };

    /**
     * 启用派单sctx
     */
    public boolean startSyncTrip(SctxController.SctxUpdateParams sctxUpdateParams) {
        // 订单信息无效
        if (sctxUpdateParams == null) {
            return false;
        }
        // sctxStarted is static, so a trip started by any instance with the same id counts here. A
        // different tripId goes ahead and reuses any existing SDK driver.
        if (isSyncTripStarted() && TextUtils.equals(sctxUpdateParams.tripId, orderId)) {
            // 避免多次请求开始
            return false;
        }

        //记录订单时间的时间戳
        if (!TextUtils.isEmpty(sctxUpdateParams.traceId)) {
            // traceId is parsed as the planned departure time. When traceId is empty,
            // startTimeMillis keeps its value from the previous call.
            try {
                long time = DateUtil.parseTimeMillis(sctxUpdateParams.traceId);
                // If parsing throws, startTimeMillis is reset to 0, so no arrival check runs for
                // this trip.
                this.startTimeMillis = time;
            } catch (Exception e) {
                this.startTimeMillis = 0;
            }
        }
        // 有效性判别
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("sctx Log, startSyncTrip->")
                .append(sctxUpdateParams.tripId).toString());
        // startTimeMillis has already been updated even when this check returns false.
        if (sctxUpdateParams.end == null || TextUtils.isEmpty(sctxUpdateParams.tripId)) {
            LogUtils2.error(LOG_TAG, "sctx Log, 起终点设置错误，请重试");
            return false;
        }
        // 参数更新
        startLatLng = sctxUpdateParams.end;
        // The end parameter becomes startLatLng, the SDK destination, and the start parameter
        // becomes endLatLng, the fallback position.
        endLatLng = sctxUpdateParams.start;

        // 视图更新
        if (routeOverlay == null && mapView != null) {
            // The listener reads markerClickListener each time it is called, so a listener set
            // later with setMarkerClickListener still gets car-marker changes.
            routeOverlay = new SctxEtaDisplay(false, mapView);
            routeOverlay.setEtaListener(new CarMarkerListener() {
                @Override
                public void onCarMarkerChanged(Marker carMarker) {
                    if (markerClickListener != null) {
                        markerClickListener.onCarMarkerChanged(carMarker);
                    }
                }
            });
        }

        // 组件启动
        orderId = sctxUpdateParams.tripId;
        // orderId is assigned first so that checkArrive, called from early SDK callbacks, has it.
        // If the driver cannot be built, the method returns false with orderId already replaced.
        prepareSyncTrip();
        if (sctxDriver == null) {
            LogUtils2.error(LOG_TAG, "sctx Log, 初始化未完成，请重试");
            return false;
        }

        //更新图标
        ImageLoaderFactory.getLoader(context).load(sctxUpdateParams.sctxInfo.url, new ImageLoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The loaded bitmap replaces the default icon only if the driver still exists when
                // loading ends; on failure the default stays.
                if (sctxDriver != null && bitmap != null) {
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    sctxDriver.setCarMarkerBitmap(descriptor);
                    sctxDriver.setLocationMarkerBitmap(descriptor);
                }
            }

            @Override
            public void onFailure() {
            }
        });

        // 初始化开始点的定位点
        GpsLocation startGpsLocation = LocationHelper.getGpsLocation();
        // Without a current fix, the trip's start parameter is used as the origin, copying only
        // its latitude and longitude.
        if (startGpsLocation == null) {
            LogUtils2.info(LOG_TAG, "sctx Log, startGpsLocation == null");
            startGpsLocation = toGpsLocation(sctxUpdateParams.start);
        }
        // The SDK gets the current fix as origin and startLatLng as destination.
        sctxDriver.setStartDestinationPosition(startGpsLocation, startLatLng);

        // Must be set before start so that the SDK can query positions from the moment the trip
        // begins.
        sctxDriver.setGetLatestLocationListener(locationListener);
        LogUtils2.info(LOG_TAG, "sctx Log, 启动司乘同显");

        sctxDriver.start(sctxUpdateParams.tripId, 259, 4);

        sctxDriver.setMarkerOvelayVisible(false);

        // 启动状态监听
        LocationHelper.registerListener(this);

        // Set last, so every path that returns false leaves the flag as it was.
        sctxStarted = true;
        return true;
    }

    private GpsLocation toGpsLocation(LatLng start) {
        GpsLocation newLoc = new GpsLocation();
        newLoc.latitude = start.latitude;
        newLoc.longitude = start.longitude;
        return newLoc;
    }

    public void stopSyncTrip() {
        LogUtils2.info(LOG_TAG, "sctx Log, stopSyncTrip");
        // Cleared first so that the delayed refit and later arrival checks see the trip as
        // stopped.
        sctxStarted = false;

        UiThreadHandler.removeCallbacks(checkArriveRunnable);

        // The driver is stopped and dropped only if the SDK reports it started; otherwise it is
        // kept, and the next prepareSyncTrip reuses it.
        if (sctxDriver != null && sctxDriver.isSctxStarted()) {
            sctxDriver.stop();
            sctxDriver = null;
        }

        if (routeOverlay != null) {
            routeOverlay.clearEta();
        }

        LocationHelper.unregisterListener(this);
    }

    public void refitMapToRoute() {
        // With no extra point, the third fitted point comes from locationProvider, if one is set.
        fitMapToRoute(null);
    }

    public void fitMapToRoute(LatLng extra) {//拟合当前，起点，以及途径点 调整zoom 至合适位置
        LogUtils2.debug("map_view", ReusableStringBuilder.getInstance().append("sctx Log makeMapFit->").append(startLatLng).toString());
        // Does nothing until a trip has started and set both the driver and startLatLng.
        if (mapView == null || startLatLng == null || sctxDriver == null) {
            return;
        }

        // The camera covers the current position, the destination and at most one further point:
        // the extra argument, or else the provider's position.
        List<LatLng> latLngs = new ArrayList<LatLng>(3);
        latLngs.add(getCurrentLatLng());
        latLngs.add(startLatLng);

        if (extra != null) {
            latLngs.add(extra);
        } else if (locationProvider != null) {
            latLngs.add(locationProvider.getPosition());
        }
        LogUtils2.debug("map_view", "sctx Log zoomToNaviRoute");
        // 添加更多的map覆盖物参与镜头的范围计算,计算时会包含上面的LatLng
        List<IMapElement> focusElements = mapController.getMapElements() == null ? new ArrayList<IMapElement>(1) : mapController.getMapElements();
        if (focusElements != null) {
            Marker carMarker = getCarMarker();
            if (carMarker != null) {
                focusElements.add(carMarker);
            }
        }
        sctxDriver.zoomToNaviRoute(latLngs, focusElements);
    }

    public LatLng getCurrentLatLng() {
        // Falls back to endLatLng, the trip's start parameter, and returns null before the first
        // trip when there is no fix.
        return LocationHelper.getLatLng() == null ? endLatLng
                : LocationHelper.getLatLng();
    }

    public void resumeAfterNavi() {
        LogUtils2.debug(LOG_TAG, "sctx Log, stopNavi");
        // Returning to the shared display needs a driver-confirmed route and an SDK trip that is
        // still running.
        if (NaviManager.isRouteConfirmed()) {
            if (sctxDriver != null && sctxDriver.isSctxStarted()) {
                sctxDriver.resumeAfterNavigation(NaviManager.getNavigation());
            }
        }
    }

    public boolean startSctxNavi() {
        LogUtils2.debug(LOG_TAG, "sctx Log, startNavi");
        if (NaviManager.getNavigation() == null) {
            return false;
        }

        // 只有在被司机确认后才会显示route，否则要清理
        if (!NaviManager.isRouteConfirmed()) {
            // A navigation route the driver has not confirmed ends the whole shared trip.
            stopSyncTrip();
            return false;
        }

        //停止气泡刷新等
        // 将司机的气泡dismiss
        Marker carMarker = sctxDriver != null ? sctxDriver.getCarMarker() : null;
        if (carMarker != null) {
            carMarker.hideInfoWindow();
        }

        //没有启动sctx走普通路线
        if (sctxDriver == null) {
            return false;
        }
        // Returns false, letting normal navigation take over, when the SDK yields no usable first
        // route; otherwise that route is stored in NaviManager.
        ArrayList<NaviRoute> routes = sctxDriver.startSctxNavi(NaviManager.getNavigation());
        if (routes == null || routes.isEmpty() || routes.get(0) == null) {
            return false;
        }

        //缓存起来route，方便之后使用
        NaviManager.applyNaviRoute(routes.get(0));

        return true;
    }

    // Sctx是否已启动
    public static boolean isSyncTripStarted() {
        // Static, so it reports a trip started by any instance.
        return sctxStarted;
    }

    public void setNaviMargin(BtsMapView.MapPadding mapPadding) {
        if (mapPadding == null || sctxDriver == null) {
            return;
        }
        LogUtils2.debug("map_view", ReusableStringBuilder.getInstance().append("setNaviMargin->").append(mapPadding).toString());
        // 起点在当前位置正上方时，增加顶部边距
        int top = 0;

        LatLng current = getCurrentLatLng();
        if (startLatLng != null && current != null) {
            // The top margin applies when the destination lies north of the current position by
            // more than half the longitude gap. For example, with a latitude gap of 0.010 and a
            // longitude gap of 0.004, 0.010 > 0.002, so it applies.
            if (startLatLng.latitude > current.latitude
                    && startLatLng.latitude - current.latitude >
                    (Math.abs(startLatLng.longitude - current.longitude) / 2.f)) {
                LogUtils2.debug("map_view", "setNaviMargin hit top offset condition");
                top = ViewUtils2.dp2px(AppContext.getAppContext(), 28.0F);
            }

        }
        // The extra 28 dp is added on top of the map's own top padding; the other sides pass
        // through unchanged.
        sctxDriver.setNavigationLineMargin(mapPadding.left, mapPadding.right, top + mapPadding.top, mapPadding.bottom);
    }

    public void onSctxChanged(boolean isSctx) {
        if (sctxDriver == null || sctxDriver.isSctxStarted()) {
            return;
        }
    }

    public void onNaviModeChanged(int mode) {//0 起点模式 1 当前位置模式
        // Mode 0 turns follow back on and shows the ETA. Any other value hides the ETA and then
        // turns follow off, so later route callbacks skip ETA updates and arrival checks.
        if (mode == 0) {
            // 起点模式
            followEnabled = true;

            if (routeOverlay != null && sctxDriver != null && sctxDriver.getCarMarker() != null) {
                routeOverlay.setEtaVisibility(sctxDriver.getCarMarker(), View.VISIBLE);
            }
        } else {
            // 车头朝上模式
            // 需要取消eta显示
            if (routeOverlay != null && sctxDriver != null && sctxDriver.getCarMarker() != null) {
                routeOverlay.setEtaVisibility(sctxDriver.getCarMarker(), View.INVISIBLE);
            }
            followEnabled = false;
        }
    }

    /**
     * Returns null before prepareSyncTrip has built a driver and after stopSyncTrip drops it.
     */
    Marker getCarMarker() {
        return sctxDriver != null ? sctxDriver.getCarMarker() : null;
    }

    private CarMarkerListener markerClickListener;

    /**
     * Receives car-marker changes through the listener that startSyncTrip attaches to the ETA
     * overlay.
     */
    public void setMarkerClickListener(CarMarkerListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }
}
