/*
 * Driver-side publish store that builds the driver's seat and time pickers and keeps seat count,
 * auto-match and station flags in preferences. It also sends two network calls: one fetches
 * recommended times and one publishes the route. Each call tags its request with a number from its
 * own AtomicInteger and drops any response whose request has been followed by a newer one.
 * Recommended-time results are bound into the DriverSeatInfo model and its time list; route
 * results go to the caller's listener and to PublishTracker. The constructor creates the info and
 * model eagerly, but clearData can still drop them, so accessors rebuild them on demand.
 */
package com.didi.theonebts.business.order.publish.store;

import android.content.Context;
import android.support.annotation.NonNull;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.publish.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;
import com.didi.theonebts.business.order.publish.common.PublishConfig;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsDriverRecommendTime;
import com.didi.theonebts.business.order.publish.model.BtsDriverRoute;
import com.didi.theonebts.business.order.publish.model.BtsPubBaseInfo;
import com.didi.theonebts.business.order.publish.model.BtsPubDrvInfo;
import com.didi.theonebts.business.order.publish.model.DriverSeatInfo;
import com.didi.theonebts.business.order.publish.model.PublishAddressInfo;
import com.didi.theonebts.business.order.publish.request.BtsGetPublishTimeRequest;
import com.didi.theonebts.business.order.publish.request.BtsPublishRouteRequest;

import java.util.concurrent.atomic.AtomicInteger;

public class BtsPubDrvStore extends BtsPubBaseStore<DriverSeatInfo> {

    /**
     * One counter per call type. After n requests a counter holds n, and the latest request's seq
     * is n-1.
     */
    private AtomicInteger recommendSeq;
    private AtomicInteger routeSeq;

    @Override
    protected DriverSeatInfo createModel() {
        return createDriverModel();
    }

    public static BtsPubDrvStore getDrvInstance() {
        return (BtsPubDrvStore) getInstance(false);
    }

    /**
     * Package-private, so instances come from the base class's holder; the eager fields are
     * rebuilt lazily if clearData later nulls them.
     */
    BtsPubDrvStore() {
        baseInfo = new BtsPubDrvInfo();
        model = new DriverSeatInfo();
        recommendSeq = new AtomicInteger(0);
        routeSeq = new AtomicInteger(0);
    }

    @Override
    protected String getPageName() {
        return "BtsPubDrvActivity";
    }

    @Override
    protected BtsPubBaseInfo createBaseInfo() {
        return new BtsPubDrvInfo();
    }

    protected DriverSeatInfo createDriverModel() {
        return new DriverSeatInfo();
    }

    @Override
    public boolean isDriver() {
        return true;
    }

    @NonNull
    @Override
    public PsgNumPickerModel createSeatPickerParams() {
        PsgNumPickerModel model = new PsgNumPickerModel();
        model.minNumber = R.string.bts_seat_format;
        model.title = ResourceStrings.getString(R.string.bts_driver_seat_number_title);
        // The option ceiling comes from the model's seatMax. minNumber receives a string resource
        // id, not a count.
        return buildNumberPicker(model, getDriverModel().seatMax);
    }

    @NonNull
    @Override
    public TimePickerModel createPickerData(Context context) {
        TimePickerModel timePicker = new TimePickerModel();
        timePicker.apiInfo = getDriverModel().timePickerInfo;
        timePicker.timestamp = getSetupTimeStamp();
        timePicker.desc = getTimOpTxt();
        return timePicker;
    }

    @NonNull
    public BtsPubDrvInfo getDriverInfo() {
        // The cast relies on both createBaseInfo and the constructor producing a BtsPubDrvInfo.
        if (baseInfo == null) {
            baseInfo = createBaseInfo();
        }
        return (BtsPubDrvInfo) baseInfo;
    }

    @NonNull
    public DriverSeatInfo getDriverModel() {
        if (model == null) {
            model = getModel();
        }
        return (DriverSeatInfo) model;
    }

    /**
     * 是否可以以车主身份用户发单, 必须已经认证车主身份并且行程单新手引导已经展示后才可以
     */
    public boolean canPublishAsDriver() {
        // Users with no driver authentication or a failed one are refused at once. Any other state
        // also needs the guide to have been shown and the guide counter to allow a show.
        int state = BtsUserInfoStore.getInstance().getDriverAuthState();
        if (state == BtsUserInfoStore.DriverAuthState.NoAuth.getValue()
                || state == BtsUserInfoStore.DriverAuthState.AuthFail.getValue()) {
            return false;
        }
        return PublishConfig.isDriverOrderGuideShown()
                && BtsPubPrefs.getInstance(null).driverGuideCounter.canShow();
    }

    public void resetDriverState() {
        BtsPubPrefs.getInstance(null).driverGuideCounter.resetCache();
    }

    public void saveStationSeat(Context context, int autoMatchId) {
        AppPrefs.getInstance(context).setAutoMatchFlag(autoMatchId);
    }

    public void initDefaultDrvInfo(Context context, String cityName) {
        BtsPubDrvInfo baseInfo = getDriverInfo();
        // Seeds the selection from the remembered seat count for the current cross-town mode, or 0
        // when remembering is off. notify is false, so the listener event does not ask to advance.
        int count = getRemainSeatNum(context, isValidInfo());
        LogUtils2.debug(cityName, "@initDefaultDrvInfo, remSeatNum=" + count);
        setSelectedNumber(baseInfo, count > 0 ? count : 0, false);
    }

    /** 记一次车主提示条（noteId）的展示，下次按展示次数取提示 */
    public void saveNoteShown(Context context, String noteId) {
        BtsPubPrefs prefs = BtsPubPrefs.getInstance(context);
        prefs.setNoteInfo(noteId, prefs.getNoteInfo(noteId) + 1);
    }

    public void saveStationFlag(Context context, boolean cross) {
        AppPrefs.getInstance(context).setLastCrossCity(cross);
    }

    public String getTimOpTxt() {
        return getDriverInfo().timOpTxt;
    }

    @Override
    public int getPageSource() {
        return getDriverInfo().pageSource;
    }

    public BtsDriverRecommendTime.BtsAutoMatchInfo getAutoMatchInfo() {
        return getDriverModel().autoMatchInfo;
    }

    public void saveSeatNumberIfNeeded() {
        // Stores the selection only when remembering is enabled for the current mode (cross-town
        // or local) and a seat count is chosen. The context is whatever activity is current.
        BtsPubDrvInfo baseInfo = getDriverInfo();
        int selNum = baseInfo.selectedNumber;
        boolean cross = PublishConfig.isRemSeatNumCrosscity();
        boolean local = PublishConfig.isRemSeatNum();
        boolean isCross = isValidInfo();
        boolean visible = isCross ? cross : local;
        if (!visible || selNum == 0) {
            return;
        }
        Context activity = BtsActivityCallback.getCurrentActivity();
        BtsPubPrefs prefs = BtsPubPrefs.getInstance(activity);
        prefs.setLastSeatNum(isCross, selNum);
    }

    public void setDrvSelectedNumber(int selectedNumber) {
        setSelectedNumber(getDriverInfo(), selectedNumber, true);
    }

    public int getRemainSeatNum(Context context, boolean isCross) {
        // Returns 0 when remembering is off for the given mode. Otherwise it returns the value
        // stored for that mode, so cross-town and local keep separate counts.
        boolean visible = isCross ? PublishConfig.isRemSeatNumCrosscity() : PublishConfig.isRemSeatNum();
        int count = 0;
        if (!visible) {
            return count;
        }
        count = BtsPubPrefs.getInstance(context).getLastSeatNum(isCross);
        return count;
    }

    public void loadStationClosed(Context context) {
        BtsPubDrvInfo baseInfo = getDriverInfo();
        baseInfo.mStationClosed = AppPrefs.getInstance(context).isDriverCloseStation(LoginFacade.getUid());
    }

    public void loadAutoMatchStatus(Context context) {
        BtsPubDrvInfo baseInfo = getDriverInfo();
        baseInfo.mAutoMatchStatus = AppPrefs.getInstance(context).getAutoMatchFlag(0);
    }

    public int getAutoMatchStatus() {
        return getDriverInfo().mAutoMatchStatus;
    }

    public int getSeatCount() {
        return getDriverModel().seatMax;
    }

    public void setAutoMatchStatus(int autoMatchId) {
        // Notifies with group 3, type 1 and nextAuto false.
        getDriverInfo().mAutoMatchStatus = autoMatchId;
        if (listener != null) {
            listener.onFieldChanged(3, 1, "", false);
        }
    }

    public String getOldRouteId() {
        return getDriverInfo().oldRouteId;
    }

    @Override
    public void applyOrderInfo(@NonNull PublishAddressInfo info) {
        // After the shared address, seat and time fields are applied, the start district is stored
        // as the old route id and the end district as the text getTimOpTxt returns.
        super.applyOrderInfo(info);
        BtsPubDrvInfo drvInfo = getDriverInfo();
        drvInfo.oldRouteId = info.startDistrict;
        drvInfo.timOpTxt = info.endDistrict;
    }

    public void fetchRecommendTime(@NonNull final BtsPubResponseListener<BtsDriverRecommendTime> listener) {
        BtsPubDrvInfo baseInfo = getDriverInfo();
        BtsGetPublishTimeRequest request = new BtsGetPublishTimeRequest(baseInfo);
        Class type = BtsDriverRecommendTime.class;
        // 只处理最近一次请求的结果
        final int seq = recommendSeq.getAndIncrement();
        final BtsPubResponseListener callback = new BtsPubResponseListener(type) {
            @Override
            protected void onFailure2(@NonNull BtsBaseObject object) {
                handleFailure((BtsDriverRecommendTime) object);
            }

            @Override
            protected void onSuccess2(@NonNull BtsBaseObject object) {
                handleSuccess((BtsDriverRecommendTime) object);
            }

            protected void handleSuccess(@NonNull BtsDriverRecommendTime result) {
                // Accepts the result only if no later call has started. With requests 0 and 1
                // sent, the counter is 2: request 0 gives 2-0=2 and is dropped, while request 1
                // gives 1 and is kept.
                if (recommendSeq.get() - seq != 1) {
                    return;
                }
                // The model binds the result first, then handleLoopResp refills the time list, and
                // only then is the caller told, so the caller sees updated picker data.
                getDriverModel().bindRecommendTime(result);
                BtsPubDrvStore.this.handleLoopResp(result);
                listener.onSuccess2(result);
            }

            protected void handleFailure(@NonNull BtsDriverRecommendTime result) {
                // Stale failures are dropped by the same counter test as successes.
                if (recommendSeq.get() - seq != 1) {
                    return;
                }
                listener.onFailure2(result);
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverRecommendTime>(callback) {
        });
    }

    public void publishRoute(@NonNull final BtsPubResponseListener<BtsOrderListRouteInfo> listener,
                             boolean skipDup) {
        BtsPubDrvInfo baseInfo = getDriverInfo();
        BtsPublishRouteRequest request = new BtsPublishRouteRequest(baseInfo, skipDup);
        Class type = BtsDriverRoute.class;
        // 只处理最近一次请求的结果
        final int seq = routeSeq.getAndIncrement();
        final BtsPubResponseListener callback = new BtsPubResponseListener(type) {
            @Override
            protected void onFailure2(@NonNull BtsBaseObject object) {
                handleFailure((BtsDriverRoute) object);
            }

            @Override
            protected void onSuccess2(@NonNull BtsBaseObject object) {
                handleSuccess((BtsDriverRoute) object);
            }

            protected void handleSuccess(@NonNull BtsDriverRoute result) {
                if (routeSeq.get() - seq != 1) {
                    return;
                }
                LogUtils2.info("BtsPublishStore", "@publishRoute, onSuccess...");
                listener.onSuccess2(result.mRouteInfo);
                // Tracking uses status 0, and an empty route id when the response carries no route
                // info.
                String routeId = result.mRouteInfo != null ? result.mRouteInfo.routeId : "";
                PublishTracker.trackSendOrderStatus(routeId, 0);
            }

            protected void handleFailure(@NonNull BtsDriverRoute result) {
                if (routeSeq.get() - seq != 1) {
                    return;
                }
                String routeId = "";
                LogUtils2.info("BtsPublishStore", "@publishRoute, onSuccess...");
                // With route info, the caller gets it as is. Without it, a new route info carries
                // the response's error number and message, so the caller still receives a non-null
                // object. The error number is tracked in both cases.
                if (result.mRouteInfo != null) {
                    routeId = result.mRouteInfo.routeId;
                    listener.onFailure2(result.mRouteInfo);
                } else {
                    // 没有路线信息时，带上错误码和错误信息回调
                    BtsOrderListRouteInfo routeInfo = new BtsOrderListRouteInfo();
                    routeInfo.errNo = result.errNo;
                    routeInfo.errMsg = result.errMsg;
                    listener.onFailure2(routeInfo);
                }
                PublishTracker.trackSendOrderStatus(routeId, result.errNo);
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsDriverRoute>(callback) {
        });

        // Runs right after the request is dispatched, before any response arrives.
        FrameworkServiceCache.loadImpl(OrderStore.class).setSendOrderBizId("galrotra");
    }
}
