/*
 * Shows the driver's car to the passenger on the map for one order. start builds the order's route
 * parameters, sets up an SctxPassenger on the map and runs a loop timer whose task sends a route
 * request over HTTP. Route bytes come either from that HTTP reply or from a pushed driver-location
 * message. Both go through handleRouteResponse into onRouteCallback, which tracks the driver
 * position, online status and fallback map fit, then refreshes the car marker and its ETA bubble
 * on the UI thread. routeRequestState keeps pushes from being parsed while an HTTP request is
 * pending, and isPaused drops HTTP replies and map fits. destroy cancels the offline timer, the
 * push registration, the SDK object and the loop, and saveDriverPosition stores the last driver
 * point, which a later start reads back as the origin.
 */
package com.didi.carmate.detail.func.sctx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.PushDispatcher;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.TimeLogUtil;
import com.didi.carmate.detail.R;
import com.didi.galrotra.detail.map.MapElementsProvider;
import com.didi.galrotra.detail.func.sctx.SctxController;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.SctxPassenger;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.didi.galrotra.detail.func.sctx.BtsSctxConfig;

/**
 * Use SCTX to show car position for passenger to an order.
 */
public class SctxPassengerManager {

    public static final String TAG = SctxPassengerManager.class.getSimpleName();

    private BtsMapView mapView;
    private SctxPassenger sctxPassenger;
    /**
     * Order stage passed in by start; getEtaText uses it to choose the going-to-pickup or waiting
     * text.
     */
    private BtsSctxState sctxState;
    /**
     * Null or stopped means inactive: the push callback and onRouteCallback both ignore route data
     * then, and start creates a new timer only in that case.
     */
    private SctxLoopTimer loopTimer;
    /**
     * Built by start. The loop task resends it to the SDK before every request, and
     * onRouteCallback writes the latest routeId back into it so a rebuilt set keeps that id.
     */
    private CarMoveParams carMoveParams;
    private Context context;
    /**
     * Passed to the SDK in initSctxPassenger and mapped to trackType "3" when true or "2" when
     * false in buildCarMoveParams.
     */
    private boolean eraseHistory = true;
    /**
     * Driver point saved for this order by saveDriverPosition and read back in start; it is also
     * the point the map fits to when no route could be drawn.
     */
    private LatLng originPosition;

    private PointMarker elementProvider;
    private SctxController.MapFitListener routeCallback;

    /**
     * Last driver point taken from a successful route parse. It stays null until one arrives, and
     * makeMapFit and the failure paths use that to choose a fallback.
     */
    private LatLng driverPosition;
    /**
     * Cached from the SDK on the UI thread after each route callback; updateEtaWindow does nothing
     * while it is null.
     */
    private Marker carMarker;
    private String lastEtaText;

    /**
     * Sctx配置
     */
    private BtsSctxConfig sctxConfig;
    private boolean isS2sOrder;
    private boolean isPaused;
    private CarMarkerListener carMarkerListener;

    /**
     * True after the map was fitted to originPosition because no route was available; the next
     * successful parse clears it and calls onFitReset.
     */
    private boolean goPickRouteDrawn = false;

    /**
     * 请求Route的状态（空闲、请求中）
     */
    private int routeRequestState = ROUTE_STATE_IDLE;
    /**
     * The state is REQUESTING while an HTTP route request is in flight so pushed location data is
     * not parsed at the same time; every callback path of the request sets it back to IDLE.
     */
    public static final int ROUTE_STATE_IDLE = 1;
    public static final int ROUTE_STATE_REQUESTING = ROUTE_STATE_IDLE + 1;

    /**
     * Sctx坐标回调对方是否在线标识
     */
    private boolean isPeerOnline = true;
    /**
     * 是否隐藏ETA
     */
    private boolean isEtaHidden = false;
    /**
     * 是否通知CarMarker改变了（只需要通知一次）
     */
    private boolean carMarkerListenerNotified = false;
    /**
     * Held only by sctxLoopTask, so it keeps loop runs from overlapping but does not guard the
     * route callbacks.
     */
    private Object lock = new Object();


    /**
     * 推送回调
     */
    private PushDispatcher.DriversLocationCallback driverLocationListener = new PushDispatcher.DriversLocationCallback() {
        @Override
        public void onDriversLocation(byte[] body) {
            LogUtils2.debug("onDriversLocationReceivedNew");
            // Push data is ignored before start, after destroy or while an HTTP request is
            // pending; otherwise it goes through the same parsing as an HTTP reply.
            if (loopTimer == null || loopTimer.isStopped() || routeRequestState == ROUTE_STATE_REQUESTING) {
                return;
            }
            handleRouteResponse(body);
        }
    };

    /**
     * 对方离线任务
     */
    private Runnable peerOfflineTask = new Runnable() {
        @Override
        public void run() {
            // Runs only if onRouteCallback has not rescheduled it within onlineSpace seconds of
            // the last good driver position; the flag then switches the ETA text to the
            // unconnected message.
            LogUtils2.info(TAG, "checkPeerTime set isPeerOnline = false");
            isPeerOnline = false;
        }
    };

    /**
     * Reads the loop interval and online timeout config once here; nothing runs until start is
     * called.
     */
    public SctxPassengerManager(BtsMapView mapView, Context context, SctxController.MapFitListener routeCallback, MapElementsProvider detailMapHelper) {
        this.mapView = mapView;
        this.context = context;
        this.routeCallback = routeCallback;
        this.sctxConfig = BtsSctxConfig.getConfigFromApollo();
        this.detailMapHelper = detailMapHelper;
    }

    /**
     * Counts bubble redraws in showEta. While it is 2 or less the bubble is redrawn even when the
     * text is unchanged, so the first three calls always redraw.
     */
    private int etaUpdateCount = 0;
    private MapElementsProvider detailMapHelper;

    /**
     * 每次接收到路线规划返回时进行的操作
     * @param ret 返回结果
     */
    private void onRouteCallback(int ret) {
        LogUtils2.info(ReusableStringBuilder.obtain().append("sctx Log, callBack mCarPos->").append(driverPosition).toString());
        // Route data that arrives after destroy, or before any timer exists, is dropped.
        if (loopTimer == null
                || loopTimer.isStopped()
                || sctxPassenger == null) {
            return;
        }

        // Keeps the SDK's current route id so buildCarMoveParams can carry it into a rebuilt
        // parameter set.
        if (carMoveParams != null) {
            carMoveParams.routeId = sctxPassenger.getCurrentRouteId();
        }

        // A failed parse with no driver position known, either from the SDK or from earlier, marks
        // the driver offline and fits the map to the saved origin. This happens once, until a
        // later success clears goPickRouteDrawn.
        if (sctxPassenger.getCurrentDriverPosition() == null
                && driverPosition == null
                && !goPickRouteDrawn
                && ret != 0) {

            LogUtils2.info("sctx Log, callBack isPeerOnline false, drawGoPickRoute->");
            goPickRouteDrawn = true;
            isPeerOnline = false;
            routeCallback.onFitPoint(originPosition);
        }

        // On the first successful parse the map is refitted on the UI thread so makeMapFit can
        // zoom to the new route.
        if (driverPosition == null
                && ret == 0) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeMapFit();
                }
            });
        }

        // Each successful parse that yields a driver point restarts the offline countdown; e.g.
        // with onlineSpace 30 the driver counts as offline 30 s after the last such parse.
        if (sctxPassenger.getCurrentDriverPosition() != null
                && ret == 0) {

            // 检查对方是否在线（计时）
            LogUtils2.info(TAG, "sctx psg, isPeerOnline true.");
            driverPosition = sctxPassenger.getCurrentDriverPosition();
            isPeerOnline = true;

            // 取消离线通知
            UiThreadHandler.removeCallbacks(peerOfflineTask);
            // 重设离线通知
            UiThreadHandler.postDelayed(peerOfflineTask, sctxConfig.onlineSpace * 1000);
        }

        // The marker and bubble are changed only on the UI thread, and the null check covers
        // destroy running between posting and execution.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sctxPassenger == null) {
                    return;
                }
                // 设置CarMarker
                carMarker = sctxPassenger.getCarMarker();

                // 更新ETA气泡
                updateEtaWindow();
            }
        });
    }

    /**
     * 更新ETA气泡
     */
    private void updateEtaWindow() {
        if (carMarker == null) {
            return;
        }

        // Once hideEtaWindow has been called the bubble stays hidden, because nothing in this
        // class sets isEtaHidden back to false.
        if (isEtaHidden) {
            if (carMarker.isInfoWindowShown()) {
                carMarker.hideInfoWindow();
            }
            return;
        }

        showEta(sctxPassenger.getOrderStage(),
                sctxPassenger.getLeftEta(),
                sctxPassenger.getLeftDistance());
    }

    /**
     * 隐藏ETA气泡
     */
    public void hideEtaWindow() {
        isEtaHidden = true;
        updateEtaWindow();
    }

    /**
     * 显示ETA气泡
     */
    private void showEta(int stage, int eta, int distance) {
        LogUtils2.info(TAG, ReusableStringBuilder.obtain().append("showEta: state->").append(stage).append(", eta->").append(eta).append(", distance->").append(distance).toString());
        String etaStr = getEtaText(eta, distance);
        LogUtils2.info(TAG, ReusableStringBuilder.obtain().append("showEta eatStr:").append(etaStr).toString());
        // Redraws when the text changes, and on the first three calls regardless; e.g. four calls
        // with the same text redraw three times and skip the fourth.
        if (!TextUtils.equals(etaStr, lastEtaText) || etaUpdateCount <= 2) {
            etaUpdateCount++;
            this.lastEtaText = etaStr;
            carMarker.setInfoWindowEnabled(true);
            // The adapter reads the lastEtaText field each time the window is built, and it
            // inflates a new view and parses the text as rich info on every request.
            carMarker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(Marker marker, Position position) {
                    View infoWindowView = LayoutInflater.from(context).inflate(R.layout.bts_map_sctx_eta_view, null);
                    TextView etaTv = (TextView) infoWindowView.findViewById(R.id.bts_eta_tv);
                    etaTv.setText(new RichInfoText(ParseUtils.parseRichInfo(lastEtaText)));
                    return new View[] {infoWindowView};
                }

                @Override
                public View getInfoContents(Marker marker, Position position) {
                    return null;
                }
            }, mapView.getMap());
            carMarker.showInfoWindow();
            // The listener is called only on the first redraw. The flag is set even when no
            // listener is registered, so a listener registered later is not called from here.
            if (!carMarkerListenerNotified) {
                if (carMarkerListener != null) {
                    carMarkerListener.onCarMarkerChanged(carMarker);
                }
                carMarkerListenerNotified = true;
            }
        }
    }

    /**
     * 对方（司机）是否在线
     */
    private boolean isPeerOnline() {
        return isPeerOnline;
    }

    /**
     * 生成ETA文案，距离不足0.1km时按0.1km显示
     */
    private String getEtaText(int eta, int distance) {
        LogUtils2.info(TAG, ReusableStringBuilder.obtain().append("sctx mSctxState->").append(sctxState).append(", etaType->").append(carMoveParams.etaType).toString());


        String text;

        // Cases are checked in order: offline first, then etaType 1 in the GoPick stage, then
        // Waiting, and only after those the distance-and-time text.
        if (!isPeerOnline()) {
            LogUtils2.info(TAG, "getETAText Peeroffline:");
            text = ResourceStrings.getString2(R.string.bts_sctx_psg_eta_unconnect);

        } else if (carMoveParams.etaType == 1 && sctxState == BtsSctxState.GoPick) {
            LogUtils2.info(TAG, "getETAText type == 1");
            // etaType为1并且还处于去接阶段
            text = ResourceStrings.getString2(R.string.bts_sctx_psg_eta_start);

        } else if (sctxState == BtsSctxState.Waiting) {
            LogUtils2.info(TAG, "getETAText Peer Arrived:");
            // 司机等待状态
            text = ResourceStrings.getString2(R.string.bts_sctx_psg_eta_waiting);

        } else {

            // "0.1" km is the default, and it is also what a zero or negative distance shows.
            String distanceStr = "0.1";

            String pattern = "0.0";
            // A distance that rounds to "0" under the one-decimal pattern still shows 0.1: e.g. 40
            // m is 0.04 km, which formats to "0" and so shows "0.1", while 1234 m formats to
            // "1.2".
            if (distance > 0) {
                float distanceKm = (float) distance / 1000f;

                DecimalFormat df = new DecimalFormat("0.#");
                String distanceStrFor2dec = df.format(distanceKm).toString();
                if (distanceStrFor2dec.equals("0")) {
                    distanceStr = "0.1";
                } else {
                    DecimalFormat twoDecFormat = new DecimalFormat(pattern);
                    distanceStr = twoDecFormat.format(distanceKm).toString();
                }
            }

            // An eta of 60 or more is split by 60, e.g. 135 gives H=2 and Y=15, while 120 uses the
            // hour-only template with H=2; below 60 the value fills Y directly.
            if (eta >= 60) {
                // 不少于60分钟，显示小时（有余下分钟时一并显示）
                int hour = eta / 60;
                int minute = eta % 60;
                if (minute > 0) {
                    // Every X, H and Y in the template is replaced with the distance, hour and
                    // minute values, and isS2sOrder selects the alternate template set.
                    text = (isS2sOrder ?
                            ResourceStrings.getString2(R.string.bts_s2s_p_d2up_long) :
                            ResourceStrings.getString2(R.string.bts_sctx_psg_long))
                            .replace("X", distanceStr)
                            .replace("H", hour+"")
                            .replace("Y", minute + "");
                } else {
                    text = (isS2sOrder ?
                            ResourceStrings.getString2(R.string.bts_s2s_p_d2up_only_hour) :
                            ResourceStrings.getString2(R.string.bts_sctx_psg_only_hour))
                            .replace("X", distanceStr)
                            .replace("H", hour + "");
                }
            } else {
                text = (isS2sOrder ?
                        ResourceStrings.getString2(R.string.bts_s2s_p_d2up_com) :
                        ResourceStrings.getString2(R.string.bts_sctx_psg_com))
                        .replace("X", distanceStr)
                        .replace("Y", eta + "");
            }
        }

        return text;
    }

    /**
     * request route.
     */
    private void requestRoute() {
        doHttpRequest();
    }

    /**
     * requst by http
     */
    private void doHttpRequest() {
        LogUtils2.debug(" doHttp ");
        /* 获取路线 */
        routeRequestState = ROUTE_STATE_REQUESTING;
        if (sctxPassenger != null) {
            // The request body comes from the SDK, built from the order property that the loop
            // task set just before.
            byte[] routeParam = sctxPassenger.getOrderRouteRequest();
            try {
                BtsSctxRequest request = new BtsSctxRequest(routeParam);
                RpcManager.getInstance().executeRequest(request, new RpcService.Callback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        LogUtils2.info(TAG, "sctx doHttp reqRoute success");
                        // A reply that arrives while paused is discarded; a later loop run
                        // requests again.
                        if (isPaused){
                            routeRequestState = ROUTE_STATE_IDLE;
                            return;
                        }
                        handleRouteResponse(bytes);
                        // The state returns to IDLE only after parsing, so the push callback keeps
                        // skipping data until this reply has been handled.
                        routeRequestState = ROUTE_STATE_IDLE;
                    }

                    @Override
                    public void onFailure(IOException e) {
                        LogUtils2.info(TAG, "sctx doHttp reqRoute onFailure ");
                        routeRequestState = ROUTE_STATE_IDLE;
                        // With no driver position known, the map falls back to fitting the saved
                        // origin, and goPickRouteDrawn makes the next successful parse call
                        // onFitReset.
                        if (driverPosition == null) {
                            goPickRouteDrawn = true;
                            routeCallback.onFitPoint(originPosition);
                        }
                    }
                });
            } catch (Exception e) {
                // A request that throws while being built or sent also frees the state, so later
                // loop runs and pushes can proceed.
                routeRequestState = ROUTE_STATE_IDLE;
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理sctx后台的到路线规划结果
     * @param body 处理body
     */
    private void handleRouteResponse(byte[] body) {

        try {

            if (sctxPassenger == null || body == null) {
                return;
            }

            // The SDK parses the body and keeps the result; ret 0 is treated as success here and
            // in onRouteCallback.
            sctxPassenger.setOrderRouteResponse(body);
            int ret = sctxPassenger.getOrderRouteParseRet();
            LogUtils2.debug(TAG, ReusableStringBuilder.obtain().append("sctx doHttp reqRoute success ret -->").append(ret).toString());
            // A good route that follows the origin fallback first undoes that fallback fit, then
            // goes on to normal handling.
            if (ret == 0 && goPickRouteDrawn) {
                goPickRouteDrawn = false;
                routeCallback.onFitReset();
            }
            onRouteCallback(ret);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置循环计时器状态
     * @param paused 暂停
     */
    public void setLoopPaused(boolean paused) {
        // Pauses only the timer; the isPaused flag set by pause is separate and is not touched
        // here.
        if (loopTimer != null) {
            loopTimer.setPaused(paused);
        }
    }

    /**
     * 构建送去server的CarMoveParam参数
     */
    private CarMoveParams buildCarMoveParams(BtsDetailModel orderDetail, int etaType) {
        CarMoveParams carMoveParam;
        // Returns null unless the order detail has both userInfo and orderInfo.
        if (orderDetail != null && orderDetail.userInfo != null && orderDetail.orderInfo != null) {
            carMoveParam = new CarMoveParams();
            carMoveParam.etaType = etaType;

            carMoveParam.pickupPosition = new LatLng(orderDetail.orderInfo.fromLat, orderDetail.orderInfo.fromLng);

            // The driver start point is the user's from point if its latitude is positive, else
            // the strive point if its latitude is positive, else the pickup point; e.g. fromLat 0
            // with striveLat 31.2 uses the strive point.
            if (orderDetail.userInfo != null
                    && orderDetail.userInfo.fromLat > 0D) {
                // 优先使用出发点
                carMoveParam.driverOrigin = new LatLng(orderDetail.userInfo.fromLat, orderDetail.userInfo.fromLng);
                carMoveParam.driverPosition = carMoveParam.driverOrigin;
            } else if (orderDetail.userInfo != null
                    && orderDetail.userInfo.striveLat > 0D) {
                // 其次使用意向点
                carMoveParam.driverOrigin = new LatLng(orderDetail.userInfo.striveLat, orderDetail.userInfo.striveLng);
                carMoveParam.driverPosition = carMoveParam.driverOrigin;
            } else {
                carMoveParam.driverPosition = carMoveParam.pickupPosition;
                carMoveParam.driverOrigin = carMoveParam.pickupPosition;
            }
            carMoveParam.orderId = orderDetail.orderInfo.orderId;
            carMoveParam.bizType = 259;
            carMoveParam.driverUid = ParseUtils.toLong(orderDetail.userInfo.id);
            carMoveParam.token = LoginFacade.getToken();
            carMoveParam.phone = LoginFacade.getPhone();
            carMoveParam.imei = SystemUtil.getIMEI();
            carMoveParam.enabled = true;

            if (eraseHistory) {
                carMoveParam.trackType = "3";
            } else {
                carMoveParam.trackType = "2";
            }

            carMoveParam.coordinateType = "soso";

            // Carries over the route id from the previous parameter set, which onRouteCallback
            // keeps current.
            if (carMoveParams != null) {
                carMoveParam.routeId = carMoveParams.routeId;
            }

            carMoveParam.orderStage = 4;

        } else {
            carMoveParam = null;
            LogUtils2.info(TAG, "sctx initCarMoveBean order is null ");
        }

        return carMoveParam;
    }

    private void initSctxPassenger(Context context, BtsMapView mapView) {
        // The SDK object is created only once per manager, and at that moment the push
        // registration is reset and pointed at this manager's listener.
        if (sctxPassenger == null) {
            sctxPassenger = new SctxPassenger(context, mapView.getMap(), LoginFacade.getPhone());
            PushDispatcher.unregisterTencentPush();
            PushDispatcher.registerTencentPush(driverLocationListener);
        }

        // If decoding the default car icon runs out of memory, the error is logged and setup
        // continues without setting the icon.
        try {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.bts_icon_map_driver));
            sctxPassenger.setCarMarkerBitmap(descriptor);
        } catch (OutOfMemoryError e) {
            LogUtils2.error(e);
        }
        sctxPassenger.setEraseHistoryTrack(eraseHistory);
        setNaviMargin(mapView.getSpan());

        // Order data is given to the SDK now if it is already built; the loop task sets it again
        // before each request.
        if (carMoveParams != null) {
            sctxPassenger.setOrderProperty(carMoveParams.orderId, carMoveParams.bizType, carMoveParams.orderStage,
                    carMoveParams.driverOrigin, carMoveParams.driverPosition, carMoveParams.pickupPosition,
                    carMoveParams.token, carMoveParams.driverUid);
        }


        // This route-change callback only logs.
        sctxPassenger.setRouteChangeCallback(new ISctxRouteChangeCallback() {
            @Override
            public void onRouteComing(LatLng latLng, LatLng latLng1, LatLng latLng2) {
                LogUtils2.debug(ReusableStringBuilder.obtain().append("onRouteComing ").append(latLng).append(",")
                        .append(latLng1).append(",").append(latLng2).toString());
            }
        });
    }

    public void start(BtsDetailModel orderDetail, SctxController.SctxUpdateParams RouteInfo) {
        // RouteInfo supplies the stage, the pickup type used as etaType, the s2s flag and an
        // optional car icon URL.
        this.sctxState = RouteInfo.state;

        carMoveParams = buildCarMoveParams(orderDetail, RouteInfo.pickupType);

        // Requires buildCarMoveParams to have returned an object. A saved driver point for this
        // order with positive latitude replaces the computed origin and driver position.
        originPosition = AppPrefs.getInstance(null)
                .getSctxPosition(carMoveParams.orderId);
        if (originPosition != null && originPosition.latitude > 0) {
            carMoveParams.driverOrigin = originPosition;
            carMoveParams.driverPosition = originPosition;
        }

        initSctxPassenger(context, mapView);
        sctxPassenger.show();

        // A new timer is made only when none exists or the old one was stopped, so repeated start
        // calls reuse a running loop; the interval is psgSctxLoop seconds, e.g. 5 gives 5000 ms.
        if (loopTimer == null || loopTimer.isStopped()) {
            loopTimer = new SctxLoopTimer(sctxLoopTask);
            loopTimer.setInterval(sctxConfig.psgSctxLoop * 1000);
        }

        if (loopTimer != null && !loopTimer.isRunning()) {
            loopTimer.start();
        }

        // In this class isS2sOrder only selects the ETA text templates.
        isS2sOrder = RouteInfo.forceUpdate;
        if(RouteInfo.sctxInfo != null) {
            loadCarIcon(RouteInfo.sctxInfo.url);
        }
    }

    private void loadCarIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ImageLoaderFactory.getLoader(context)
                .loadImage(iconUrl, new ImageLoadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The download finishes asynchronously, so the SDK object may already be
                        // gone after destroy; only a non-null bitmap replaces the default icon.
                        if (sctxPassenger != null && bitmap != null) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            sctxPassenger.setCarMarkerBitmap(icon);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    public void pause() {
        // Blocks only makeMapFit and HTTP replies; the loop timer and push handling keep running.
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
        // Refits at once to catch up on any fits skipped while paused.
        makeMapFit();
    }

    public void destroy() {
        // 取消离线通知
        UiThreadHandler.removeCallbacks(peerOfflineTask);

        PushDispatcher.unregisterTencentPush();

        // Once this reference is null and the timer is cleared, pending HTTP replies, pushes,
        // posted runnables and the icon download all return early.
        if (sctxPassenger != null) {
            sctxPassenger.setTrafficDownloaderEnabled(false);
            sctxPassenger.destroy();
            sctxPassenger = null;
        }
        if (loopTimer != null) {
            loopTimer.stop();
            loopTimer = null;
        }
    }

    private List<IMapElement> mapElements = new ArrayList<>(3);
    /**
     * Rebuilds the stored element list from the current car marker, the given element and the
     * my-location marker's elements; makeMapFit uses this list when it cannot zoom to a known
     * driver position.
     */
    public void setMapElement(IMapElement element) {
        this.mapElements.clear();

        if (carMarker != null) {
            mapElements.add(carMarker);
        }

        if (element != null) {
            mapElements.add(element);
        }

        if (mapView.getMyLocationMarker() != null) {
            mapElements.addAll(mapView.getMyLocationMarker().getElements());
        }
    }

    public void setElementProvider(PointMarker elementProvider) {
        this.elementProvider = elementProvider;
    }

    /**
     * Builds a new list on each call, so callers can add to it without changing provider state.
     */
    private List<IMapElement> collectMapElements() {
        List<IMapElement> mapElements = new ArrayList<>(5);
        if (elementProvider != null) {
            mapElements.addAll(elementProvider.getMarkers());
        }
        if (detailMapHelper != null) {
            mapElements.addAll(detailMapHelper.getMapElements());
        }
        return mapElements;
    }

    /**
     * make map element fit
     */
    public void makeMapFit() {
        if (isPaused) return;

        LogUtils2.debug(TAG, ReusableStringBuilder.obtain().append("sctx log,Psg makeMapFit -->").append(driverPosition).toString());
        TimeLogUtil.markStart();
        List<LatLng> points;
        // With a known driver, the fit covers my location (if any), the pickup and the driver, and
        // also keeps any extra elements in view.
        if (mapView != null && driverPosition != null && sctxPassenger != null) {
            points = new ArrayList<>(4);
            if (LocationHelper.getLatLng() != null) {
                points.add(LocationHelper.getLatLng());
            }
            points.add(carMoveParams.pickupPosition);
            points.add(driverPosition);

            List<IMapElement> mapElements = collectMapElements();

            if (mapElements.size() == 0) {
               sctxPassenger.zoomToNaviRoute(points);
            } else {
               sctxPassenger.zoomToNaviRoute(points, mapElements);
            }

        } else if (mapElements.size() > 0) {
            List<IMapElement> mapElements = collectMapElements();

            mapElements.addAll(this.mapElements);

            BtsMapHelper.fitElements(mapElements, mapView);

        } else if (mapView != null && sctxPassenger != null) {
            points = new ArrayList<>(4);
            if (LocationHelper.getLatLng() != null) {
                points.add(LocationHelper.getLatLng());
            }
            points.add(carMoveParams.pickupPosition);
            points.add(carMoveParams.driverPosition);
            List<IMapElement> mapElements = collectMapElements();
            sctxPassenger.zoomToNaviRoute(points, mapElements);
        }
        TimeLogUtil.logElapsedTag("SctxPassenger");
    }

    /**
     * show sctx car ?
     */
    public boolean isShown() {
        return sctxPassenger != null && sctxPassenger.isShown();
    }

    /**
     * Set sctx navi margin
     * @param margin Margin
     */
    public void setNaviMargin(BtsMapView.MapPadding margin) {
        // Ignored before the SDK object exists; initSctxPassenger calls this again with the map
        // span.
        if (margin != null && sctxPassenger != null) {
            LogUtils2.info(TAG, ReusableStringBuilder.obtain().append("sctx psg setNaviMargin->").append(margin).toString());
            sctxPassenger.setNavigationLineMargin(margin.left, margin.right, margin.top, margin.bottom);
        }
    }

    /**
     * 保存司机位置
     */
    public void saveDriverPosition() {
        // Stores the last live driver point under the order id; the next start for that order
        // reads it back as originPosition.
        if (driverPosition != null && carMoveParams != null) {
            AppPrefs appPrefs = AppPrefs.getInstance(null);
            appPrefs.saveSctxPosition(carMoveParams.orderId, driverPosition);
        }
    }

    public Marker getCarMarker() {
        // Reads the SDK's marker directly rather than the copy cached on the UI thread.
        return sctxPassenger != null ? sctxPassenger.getCarMarker() : null;
    }


    /**
     * SCTX循环任务
     */
    private Runnable sctxLoopTask = new Runnable() {
        @Override
        public void run() {
            // Serialises loop runs on lock.
            synchronized (lock) {
                // 参数不全时不请求路线
                if (sctxPassenger != null
                        && carMoveParams != null
                        && carMoveParams.driverPosition != null
                        && carMoveParams.pickupPosition != null
                        && !TextUtils.isEmpty(carMoveParams.orderId)) {

                    // Order data is resent before every request so the SDK builds the request body
                    // from the current parameters.
                    sctxPassenger.setOrderProperty(carMoveParams.orderId, carMoveParams.bizType, carMoveParams.orderStage,
                            carMoveParams.driverOrigin, carMoveParams.driverPosition, carMoveParams.pickupPosition,
                            carMoveParams.token, carMoveParams.driverUid);
                    requestRoute();
                } else {
                    LogUtils2.debug(" sctx no run task ");
                }
            }
        }
    };

    public void onStateChanged(int stateCode) {

    }

    public void setCarMarkerListener(CarMarkerListener carMarkerListener) {
        this.carMarkerListener = carMarkerListener;
    }

}
