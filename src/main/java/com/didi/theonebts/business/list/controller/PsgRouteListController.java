/*
 * Presents a passenger route list: the store holds the order parameters and list data, loads the
 * list and runs a repeating push-count request, and this controller turns results into calls on
 * the nested view interface. The lifecycle overrides steer that loop: creation pauses it, resume
 * and pause toggle its paused flag, and destroy releases the store. Tick values from the server go
 * through normalizeTick, so showNextTick never receives zero or a negative value. The alert and
 * tracking methods read the store's current route data and use its banner text as the order id.
 */
package com.didi.theonebts.business.list.controller;

import android.content.Context;

import com.didi.carmate.common.net.NetCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.model.BtsPsgListModel;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;
import com.didi.theonebts.business.list.model.order.BtsOrderPushNum;
import com.didi.theonebts.business.list.store.BtsPsgListStore;
import com.didi.theonebts.business.list.view.BtsListSelectListener;

public class PsgRouteListController extends BasePresenter<PsgRouteListController.PsgRouteListView> {

    public interface PsgRouteListView extends BtsListSelectListener {

        void showNextTick(int nextTick);

        void showRichInfo(BtsRichInfo richInfo);

        void showRouteList(BtsPsgRouteListResult listResult, boolean update, boolean pageChange);

        void showOrderInfo(BtsPsgListModel model);

        void showOrderPush(BtsOrderPushNum pushNum);

        void showNoNetwork();

        void showLoading();

        void hideLoading();

        void showDialog();

        void finish();
    }

    /**
     * Fallback for showNextTick when a server tick is zero or negative, and when a push-count
     * response arrives null.
     */
    private static final int DEFAULT_TICK_SECONDS = 30;

    /**
     * Created with the controller and released in onDestroy3; every load, loop and tracking call
     * goes through this one instance.
     */
    private BtsPsgListStore store = new BtsPsgListStore();

    /**
     * The context argument is not assigned here; the methods below read the context field
     * inherited from BasePresenter.
     */
    public PsgRouteListController(Context context) {
    }

    public void applyParam(BtsRouteOrderParam param) {
        store.setOrderParam(param);
    }

    /**
     * Calls pauseLoopPushNum at creation; onResume3 and onPause3 then set the loop's paused flag
     * to false and true.
     */
    @Override
    public void onCreate2() {
        super.onCreate2();
        store.pauseLoopPushNum();
    }

    @Override
    public void onResume3() {
        super.onResume3();
        store.setLoopPaused(false);
    }

    @Override
    public void onPause3() {
        super.onPause3();
        store.setLoopPaused(true);
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        store.release();
    }

    /**
     * When offline, it shows no-network and sends no request. Otherwise it shows loading and
     * fetches with the given update flag and page size. A fetch failure also shows no-network.
     */
    public void loadRouteList(boolean update, int pageSize) {
        if (getView() != null) {
            if (!Utils.isNetworkConnected(context)) {
                getView().showNoNetwork();
            } else {
                getView().showLoading();
                FetchCallback<BtsPsgListModel> callback = new FetchCallback<BtsPsgListModel>() {

                    @Override
                    public void onSuccess(BtsPsgListModel listModel) {
                        handleRouteList(listModel);
                    }

                    public void handleRouteList(BtsPsgListModel listModel) {
                        if (getView() != null) {
                            getView().hideLoading();
                            BtsPsgRouteListResult listResult = listModel.getRouteListResult();
                            // A result without orderInfo still hides loading but shows nothing. A
                            // modelType other than -1 is stored in the store and passed to
                            // setStationModelType with 0 as the first argument.
                            if (listResult != null && listResult.orderInfo != null) {
                                if (-1 != listResult.modelType) {
                                    store.setRouteModelType(listResult.modelType);
                                    AppPrefs.getInstance(context).setStationModelType(0,
                                            listResult.modelType);
                                }
                                // Always passes update=false and pageChange=true, whatever update
                                // flag loadRouteList was given.
                                getView().showRouteList(listResult, false, true);
                                getView().showOrderInfo(listModel);
                                getView().showNextTick(normalizeTick(listResult.nextTick));
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        if (getView() != null) {
                            getView().showNoNetwork();
                        }
                    }
                };
                store.fetchRouteList(false, update, pageSize, callback);
            }
        }
    }

    /**
     * Starts the store's repeating push-count request from the given tick. A status that
     * normalizes to 11 shows the order push and returns without a tick update. Otherwise the
     * header rich info is shown if present, and the response tick is normalized. A null response
     * still sends the default 30, and errors are ignored.
     */
    public void startPushPolling(int tick) {
        LogUtils2.debug("**********startLoopPushNum***********");
        NetCallback<BtsOrderPushNum> callback = new NetCallback<BtsOrderPushNum>() {

            @Override
            public void onSuccess(BtsOrderPushNum numInfo) {
                if (getView() != null) {
                    int nextTick = DEFAULT_TICK_SECONDS;
                    if (numInfo != null) {
                        int status = ParseUtils.toInt(numInfo.status);
                        if (11 == OrderStatusUtils.normalizeStatus(status, 0)) {
                            getView().showOrderPush(numInfo);
                            return;
                        } else {
                            if (numInfo.headDescSub != null) {
                                getView().showRichInfo(numInfo.headDescSub);
                            }
                            nextTick = normalizeTick(numInfo.nextTick);
                        }
                    }
                    getView().showNextTick(nextTick);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        };
        store.startLoopPushNum(tick, callback);
    }

    /**
     * Example: 0 or -5 become 30, while 12 stays 12.
     */
    private int normalizeTick(int tick) {
        return tick <= 0 ? DEFAULT_TICK_SECONDS : tick;
    }

    public String getOrderId() {
        return store.getRouteData().getBannerText();
    }

    /**
     * Called when leaving the screen. The dialog opens only for a non-empty two-tab list with
     * modelStatus 1, no invite, and prefs counters that allow the alert for this order. The alert
     * is recorded in prefs before the dialog opens. In every other case an attached view finishes,
     * and a detached view gets no call at all.
     */
    public void checkBackOrderAlert() {
        final BtsPsgListModel model = store.getRouteData();
        PsgRouteListView view = getView();
        if (view != null) {
            boolean isShowDialog = false;
            BtsPsgRouteListResult listResult = model.getRouteListResult();
            if (listResult != null) {
                if (listResult.isTwoTab() && 1 == listResult.modelStatus &&
                        !listResult.isEmpty()) {
                    if (!listResult.hasInvited()) {
                        if (AppPrefs.getInstance(context).shouldShowPsgStationBackAlert(model
                                .getBannerText(), listResult.backOrderAlertCount, listResult
                                .backUserAlertCount)) {
                            AppPrefs.getInstance(context).recordPsgStationBackAlert(model
                                    .getBannerText());
                            isShowDialog = true;
                            getView().showDialog();
                        }
                    }
                }
            }
            if (!isShowDialog) {
                getView().finish();
            }
        }
    }

    /**
     * When tab tip info exists, it reads whether the tip is set and its stored time, then removes
     * that time after reading it. Without tip info it reports blue_sw 0 and blue_time 0.
     */
    public void trackTabClick(int button_ck, int tab) {
        BtsPsgRouteListResult listResult = store.getRouteData().getRouteListResult();
        boolean blue_sw = false;
        long blue_time = 0L;
        if (listResult != null && listResult.tabTipInfo != null) {
            String tipKey = listResult.tabTipInfo.tipId;
            blue_sw = AppPrefs.getInstance(context).hasPsgTip(tipKey);
            blue_time = AppPrefs.getInstance(context).getPsgTipTime(tipKey);
            AppPrefs.getInstance(context).removePsgTipTime(tipKey);
        }
        OmegaTracker.createEventBuilder("beat_p_nova_tmp_tab_ck")
                .add("default_tab", button_ck)
                .add("current_tab", tab)
                .add("blue_sw", BtsUtils.boolToInt(blue_sw))
                .add("blue_time", blue_time)
                .report();
    }

    /**
     * sw_time is the device clock in milliseconds at the moment of reporting.
     */
    public void trackOrderWaitBlueSw(int mode) {
        BtsPsgListModel model = store.getRouteData();
        OmegaTracker.createEventBuilder("beat_p_nova_odrwait_blue_sw")
                .add("oid", model.getBannerText())
                .add("mode", mode)
                .add("sw_time", System.currentTimeMillis())
                .report();
    }

    public void trackOrderWaitBlueCk(int mode) {
        BtsPsgListModel model = store.getRouteData();
        OmegaTracker.createEventBuilder("beat_p_nova_odrwait_blue_ck")
                .add("oid", model.getBannerText())
                .add("mode", mode)
                .report();
    }

    /**
     * The user id comes from the login facade, and the order id is the route data's banner text,
     * as in getOrderId.
     */
    public void trackUpRightSw() {
        OmegaTracker.createEventBuilder("beat_p_x_ordwait_upright_sw")
                .add("uid", LoginFacade.getUid()).add("order_id", store
                        .getRouteData().getBannerText())
                .report();
    }

    public void trackModifyTimeCk() {
        OmegaTracker.createEventBuilder("beat_p_x_ordwait_modifytime_ck")
                .add("uid", LoginFacade.getUid()).add("order_id", store
                        .getRouteData().getBannerText())
                .report();
    }
}
