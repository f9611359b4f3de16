/*
 * Runs the passenger publish page: it owns a PsngerModel, builds the PsngerView and
 * PsngerPresenter, and turns lifecycle calls, area actions and network replies into view updates.
 * calculatePrice asks the model for a cost estimate. onCalculateCostSuccess picks the active price
 * entry and pushes price, insurance and tips to the view, while a refresh timer is stopped before
 * each request and restarted from the reply's interval or after failures. Publishing depends on
 * priceCalculated: publish goes through checkCanPublish to createOrder, whose callback counts
 * failures, restores the button and, on success, opens the order page. EventBus and
 * PsngerListenerHub registration starts at view creation or resume and is dropped on each pause.
 */
package com.didi.carmate.publish.psnger.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.utils.ActivityUtils;
import com.didi.carmate.common.event.OrderRouteEvents.LoginEvent;
import com.didi.carmate.common.event.OrderRouteEvents.LogoutEvent;
import com.didi.carmate.common.event.OrderRouteEvents.ReconfirmOpEvent;
import com.didi.carmate.common.event.OrderRouteEvents.RouteRefreshEvent;
import com.didi.carmate.common.layer.biz.cashier.Cashier;
import com.didi.carmate.common.layer.func.loading.LoadingLayer;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.pub.BtsPubBaseResponse;
import com.didi.carmate.common.net.http.BtsHttpCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.subscribe.SubscribeHelper;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.service.ServiceApi;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.gear.thread.UiThreadUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.PubManager;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.controller.BasePubController;
import com.didi.carmate.publish.base.controller.PubPresenter;
import com.didi.carmate.publish.base.controller.PubView;
import com.didi.carmate.publish.base.data.BasePubModel;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;
import com.didi.carmate.publish.base.model.BtsPubPriceInfo;
import com.didi.carmate.publish.psnger.PsngerOrderHelper;
import com.didi.carmate.publish.psnger.data.PsngerListenerHub;
import com.didi.carmate.publish.psnger.data.PsngerModel;
import com.didi.carmate.publish.psnger.model.BtsPubPsngerCalCostInfo;
import com.didi.carmate.publish.psnger.model.BtsPubPsngerCreateOrderInfo;
import com.didi.carmate.publish.psnger.model.PsngerPageParams;
import com.didi.carmate.publish.track.PubTrackEvents;
import com.didi.carmate.publish.track.PubTrackPage;
import com.didi.carmate.publish.track.PubTrackState;
import com.didi.carmate.publish.widget.BtsPublishTitleBar;
import com.didi.carmate.publish.widget.price.psnger.listener.PsngerPriceListener;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.PubAreaView;
import com.didi.carmate.publish.widget.pubarea.impl.PubAreaItemImpl;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.NetworkUtils2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter, model and view listener interfaces together, so the view, the
 * presenter and the model all call back into this one object and share its price and order state.
 */
public class BtsPubPsngerController extends BasePubController implements PubPresenter.PresenterListener,
        PsngerModel.ModelListener, PsngerView.ViewListener {
    private static final String TAG = "BtsPubPsngerController";

    /**
     * Created once in the constructor and handed to the presenter in onInitParams and to every
     * tracking call, so all events from one page carry the same source and page codes.
     */
    private final TraceService traceService;

    /**
     * Each call builds a new PsngerView through createView; nothing is cached here.
     */
    @Override
    public PubView getView() {
        return createView();
    }

    @Override
    public PubPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Receives the receipt description taken from the first usable cost response.
     */
    public interface RichInfoListener {
        void onRichInfoUpdate(BtsRichInfo richInfo);
    }

    /**
     * The host's callback, reached through the callback field until onDestroy clears it;
     * onStateChanged gets the title string resource id and the page source from updateTitle.
     */
    public interface PsngerViewListener extends BasePubController.PubListener, RichInfoListener,
            PsngerPriceListener {

        void onStateChanged(int state, String schemeInfo);
    }


    /**
     * The model's listeners are pointed at this controller before any other call, so model
     * notifications land here from the start; the title bar is built on the application context.
     */
    public BtsPubPsngerController(PsngerViewListener callback) {
        this.callback = callback;
        this.traceService = new TraceEventImpl();
        this.model = new PsngerModel();
        ((PsngerModel) model).setModelListener((BasePubModel.ModelListener) this);
        ((PsngerModel) model).setPsngerListener(this);
        titleBar = new BtsPublishTitleBar(AppContext.getContext());
    }

    public PsngerView createView() {
        return new PsngerView(this);
    }

    /**
     * The presenter shares this controller's model instance and receives the host callback
     * directly.
     */
    public PsngerPresenter createPresenter() {
        return new PsngerPresenter(context, ((PsngerModel) model), this, callback);
    }

    @Override
    public void onFragmentCreated(Fragment fragment) {
        super.onFragmentCreated(fragment);
        // pageStartTime is the start point for the durations sent with order-success and
        // order-abandon tracking.
        PubTrackPage.onPageCreate();

        pageStartTime = System.currentTimeMillis();


        // This loading layer keeps running until the first publish tap stops it.
        loadingLayer = new LoadingLayer(0);
        loadingLayer.start();
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // onPause clears the whole hub, so the model is registered here and again on each resume
        // that follows a pause.
        PsngerListenerHub.getInstance().register(((PsngerModel) model));

        // The check keeps this object from being registered twice, because onResume performs the
        // same registration.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onResume() {
        // Title, area 3 loading state and button text are reset before the base resume runs.
        resetViews();
        super.onResume();
        // True only after onPause has unregistered; because the hub was cleared at the same
        // moment, its re-registration is tied to this same check.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
            PsngerListenerHub.getInstance().register(((PsngerModel) model));
        }
        // The carpool flag is read now, but the recalculation is deferred through the view's
        // postAction and always starts from step 0.
        if (needCalcOnResume) {
            final boolean carpool = ((PsngerModel) model).isCarpoolReady();
            ((PsngerView) currentView()).postAction(new Runnable() {
                @Override
                public void run() {
                    ((PsngerPresenter) currentPresenter()).resumeCalc(carpool, 0);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.getInstance().unregister(this);
        // clear() empties the whole hub, not just this model's entry.
        PsngerListenerHub.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that title updates still pending from updateTitle skip the host.
        callback = null;

        // Abandonment is reported only when no order succeeded and at least one attempt failed;
        // for example, two failed tries and then leaving send failCount 2 with the type of the
        // last attempt.
        if (!orderCreated) {
            if (failCount > 0) {
                PubTrackEvents.trackOrderAbandon(pageStartTime, lastOrderType, failCount);
            }
        }
    }

    private void resetViews() {
        updateTitle();

        ((PsngerView) currentView()).setAreaLoading(3, false);
        setButtonText(ResUtils.getString(R.string.bts_pub_psnger_button_txt));

    }

    @Override
    protected PubAreaView.PubAreaData getPubAreaData() {
        return ((PsngerModel) model).getAreaData();
    }

    /**
     * Silently ignored while detached. The click is tracked before validation, so rejected taps
     * are still recorded, and the valid event is sent only after checkCanPublish passes. Both
     * events carry the last price, richInfo and priceStyle stored by onCarpoolUpdate.
     */
    @Override
    public void publish() {
        if (!isAttached()) {
            return;
        }
        loadingLayer.stop();

        PubTrackEvents.trackPublishClick(((PsngerModel) model).getStartPoint(), ((PsngerModel) model).getEndPoint(),
                ((PsngerModel) model).getDepartTime(), ((PsngerModel) model).getSeatCount(),
                ((PsngerModel) model).getRouteType(), ((PsngerModel) model).getTimeRange(),
                ((PsngerModel) model).getExtraInfo(), ((PsngerModel) model).isCarpooling(), price, richInfo,
                priceStyle, traceService);

        if (!checkCanPublish()) {
            return;
        }

        PubTrackEvents.trackPublishValid(((PsngerModel) model).getStartPoint(), ((PsngerModel) model).getEndPoint(),
                ((PsngerModel) model).getDepartTime(), ((PsngerModel) model).getSeatCount(),
                ((PsngerModel) model).getRouteType(), ((PsngerModel) model).getTimeRange(),
                ((PsngerModel) model).getExtraInfo(), ((PsngerModel) model).isCarpooling(), price, richInfo,
                priceStyle, ((PsngerModel) model).getPublishExtra(), traceService);

        createOrder(1);

    }

    @Override
    public TraceService getTraceService() {
        return traceService;
    }

    /**
     * Order of checks: price first, then the base checks, then the model's intercept info with
     * type 1. Without a price, a tap only starts a calculation (or shows a no-network toast), so
     * the user must tap again once the price arrives.
     */
    @Override
    protected boolean checkCanPublish() {
        if (!priceCalculated) {
            if (!NetworkUtils2.isConnected(context)) {
                ToastUtils.show(context, ResUtils.getString(R.string.bts_common_no_net_error_tips2));
            } else {
                calculatePrice(true);
            }
            Logger.get().info(TAG, "@checkIsCanPublish, calculate not ok");
            return false;
        }
        if (!super.checkCanPublish()) {
            return false;
        }

        if (isIntercepted(((PsngerModel) model).getInterceptInfo(), 1)) {
            return false;
        }
        return true;
    }

    /**
     * Area types 1, 2, 3, 4 and 6 match the areas built in createPubArea and are forwarded to the
     * presenter through the UI handler with source 2. The tracking and route refresh below run at
     * once, before that posted action.
     */
    @Override
    public void onAction(final int type, String param) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PsngerPresenter) currentPresenter()).onAreaAction(type, 2);
                    }
                });
                break;
            default:
                break;
        }

        if (type == 1) {
            PubTrackEvents.trackAccept(traceService);
        } else if (type == 2) {
            PubTrackEvents.trackRefuse(traceService);
        } else if (type == 6) {
            ((PsngerView) currentView()).refreshRoute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request codes are forwarded to the presenter; every other code stops at the
        // base class.
        switch (requestCode) {
            case 103:
            case 10001:
            case 10002:
            case 1000:
                ((PsngerPresenter) currentPresenter()).onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void setButtonText(CharSequence txt) {
        ((PsngerView) currentView()).setButtonText(txt);
    }

    /**
     * The title update is posted 200 ms later, and the null check covers onDestroy having run in
     * the meantime.
     */
    private void updateTitle() {
        final int titleRes = R.string.bts_pub_psnger_title;

        UiThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStateChanged(titleRes, BtsPubPsngerController.this.pageSource);
                }
            }
        }, 200L);
    }

    /**
     * True only from a usable cost response until the next failure; checkCanPublish reads it.
     * Being volatile, a write is visible to any thread that reads it.
     */
    private volatile boolean priceCalculated = false;
    private PsngerViewListener callback;

    /**
     * Always starts a price calculation and then clears the shown price; the areas are refreshed
     * only when calculate is true.
     */
    @Override
    public void refreshPrice(int areaType, boolean calculate) {
        if (!isAttached()) {
            return;
        }
        calculatePrice(true);
        resetPrice();
        if (calculate) {
            ((PsngerPresenter) currentPresenter()).refreshAreas();
        }
    }

    /**
     * The reverse of refreshPrice: the price is cleared and areas refreshed first, and a
     * calculation starts only when calculate is true.
     */
    @Override
    public void refreshCost(boolean calculate) {
        if (!isAttached()) {
            return;
        }

        resetPrice();
        ((PsngerPresenter) currentPresenter()).refreshAreas();

        if (calculate) {
            calculatePrice(true);
        }
    }

    @Override
    public void refreshTitle() {
        updateTitle();
    }

    @Override
    protected void resetPrice() {
        super.resetPrice();
    }

    /**
     * Maps each area type to the matching area data of the model; any type outside 1, 2, 3, 4 and
     * 6 yields null.
     */
    @Override
    protected PubAreaItem createPubArea(int type) {
        switch (type) {
            case 1:
                return new PubAreaItemImpl(((PsngerModel) model).getSettingsArea());
            case 2:
                return new PubAreaItemImpl(((PsngerModel) model).getSpotArea());
            case 3:
                return new PubAreaItemImpl(((PsngerModel) model).getRouteArea());
            case 4:
                return new PubAreaItemImpl(((PsngerModel) model).getPointArea());
            case 6:
                return new PubAreaItemImpl(((PsngerModel) model).getMapArea());
            default:
                break;
        }
        return null;
    }

    //计价信息
    private BtsRichInfo price;
    /**
     * price and richInfo hold the last values given by onCarpoolUpdate and are sent with the
     * publish tracking events.
     */
    private BtsRichInfo richInfo;

    /**
     * Set to false by the first startCalculate, so the area loading states are switched on only
     * once per controller.
     */
    private boolean isFirstCalc = true;
    /**
     * Starts at 1 and changes only through onCarpoolUpdate.
     */
    private int priceStyle = 1;

    /**
     * The toll fee, receipt text and markCostLoaded are applied only while this is true, which
     * means from the first usable cost response.
     */
    private boolean firstCostPending = true;

    /**
     * Its right text is set from the receipt description of the first usable cost response.
     */
    private BtsPublishTitleBar titleBar;

    /**
     * When the model is not carpool-ready, no request is made: insurance is cleared with state 1
     * and priceCalculated keeps its old value.
     */
    public void calculatePrice(final boolean showLoading) {

        if (!((PsngerModel) model).isCarpoolReady()) {
            stateType = 1;
            ((PsngerView) currentView()).updateInsurance(null, stateType, traceService);
            return;
        }

        // Stopped so no timed refresh overlaps this request; the reply handlers decide when it
        // runs again.
        refreshTimer.stop();

        startCalculate(showLoading);

        // Captured before the request, so the success handler sees the ride mode as it was when
        // the request was sent.
        final boolean isQuickCarpool = !((PsngerModel) model).isSingleRide();
        ((PsngerModel) model).calculateCost(new BtsNetCallback() {
            //一级返回,返回数据为BtsPubPsngerCalCostInfo
            @Override
            public void onRequestError(int errorType, String error, Object res) {
                handleError(errorType, error, (BtsPubPsngerCalCostInfo) res);
            }

            //成功回调
            @Override
            public void onRequestSuccess(Object res) {
                handleSuccess((BtsPubPsngerCalCostInfo) res);
            }

            //成功
            public void handleSuccess(BtsPubPsngerCalCostInfo res) {
                super.onRequestSuccess(res);
                onCalculateCostSuccess(res, isQuickCarpool);
            }

            //二级返回,返回数据为BtsPubPsngerCalCostInfo
            public void handleError(int errorType, String error, BtsPubPsngerCalCostInfo res) {
                super.onRequestError(errorType, error, res);
                onCalculateCostFailed(res);
            }

            @Override
            public void onRequestFailure(int i, String s, Exception e) {
                super.onRequestFailure(i, s, e);
                // A transport failure has no response body, so null is passed;
                // onCalculateCostFailed treats null as a case for an automatic retry.
                onCalculateCostFailed(null);
            }
        });

    }

    /**
     * The first call also marks areas 3, 2 and 1 as loading. Later calls only show the loading
     * indicator, and only when a context exists and showLoading is true.
     */
    private void startCalculate(boolean showLoading) {
        Logger.get().debug(TAG, LogBuilder.obtain().append("startCalculatePrice firstCal=").append(isFirstCalc).toString());
        if (isFirstCalc) {
            ((PsngerView) currentView()).setAreaLoading(3, true);
            ((PsngerView) currentView()).setAreaLoading(2, true);
            ((PsngerView) currentView()).setAreaLoading(1, true);
            // 根据loadding
            if (showLoading) {
                ((PsngerView) currentView()).showLoading();
            }
            isFirstCalc = false;
        } else {
            if (context != null && showLoading) {
                ((PsngerView) currentView()).showLoading();
            }
        }
    }

    protected void onCalculateCostSuccess(BtsPubPsngerCalCostInfo data, boolean isQuickCarpool) {
        Logger.get().info(TAG, LogBuilder.obtain().append("[onCalculateCostSuccess]").toString());

        if (!isAttached()) {
            return;
        }

        // A response with neither an intercept message nor any price entry is handled as a
        // failure, so priceCalculated stays false.
        if ((data.interceptNotOpenMsg == null)
                && ((data.priceInfoList == null) || data.priceInfoList.isEmpty())) {
            onCalculateCostFailed(data);
            return;
        }

        priceCalculated = true;

        // interval is in seconds, for example 30 gives a 30000 ms delay; with 0 or less the timer
        // stays stopped after this reply.
        if (data.interval > 0) {
            refreshTimer.startDelayed(data.interval * 1000);
        }

        boolean isCarpooling = ((PsngerModel) model).isCarpooling();
        BtsPubPriceInfo priceInfo;
        final List<BtsPubPriceInfo> priceInfoList = data.priceInfoList;

        final int priceStyleType = data.priceStyleType;

        // Styles 2 and 3 with at least two entries use whichever of the first two is selected,
        // checking index 0 first. Example: style 2 with [carpool, not selected] and [solo,
        // selected] picks the solo entry, and its isCarpoolPrice() sets the mode.
        if ((priceStyleType == 3
                || priceStyleType == 2)
                && priceInfoList != null && priceInfoList.size() > 1) {
            BtsPubPriceInfo carpoolInfo = priceInfoList.get(0);
            BtsPubPriceInfo notCarpoolInfo = priceInfoList.get(1);
            if (carpoolInfo != null && carpoolInfo.isSelected()) {
                isCarpooling = carpoolInfo.isCarpoolPrice();
                priceInfo = carpoolInfo;
            } else if (notCarpoolInfo != null && notCarpoolInfo.isSelected()) {
                isCarpooling = notCarpoolInfo.isCarpoolPrice();
                priceInfo = notCarpoolInfo;
            } else {
                priceInfo = null;
            }
        } else {
            priceInfo = null;
        }

        // Fallback when no entry was selected, the style is not 2 or 3, or the list has one entry:
        // the first entry is used, and its carpoolControl, when present, decides the mode.
        if (priceInfo == null) {
            if (priceInfoList != null && priceInfoList.size() > 0) {
                priceInfo = priceInfoList.get(0);
            } else {
                priceInfo = null;
            }

            if (priceInfo != null && priceInfo.carpoolControl != null) {
                isCarpooling = priceInfo.carpoolControl.isCarpooling;
            }
        }

        // At most one toast appears, and the response-level text wins over the entry's text.
        if (!TextUtils.isEmpty(data.toastText)) {
            ToastUtils.show(context, data.toastText);
        } else if (priceInfo != null && !TextUtils.isEmpty(priceInfo.toastText)) {
            ToastUtils.show(context, priceInfo.toastText);
        }

        if (priceInfo != null) {
            if (priceInfo.carpoolControl != null) {
                ((PsngerModel) model).setCarpoolControl(priceInfo.carpoolControl);
            }

            // Passing false applies the server-chosen mode without saving it as the user's choice.
            switchCarpool(isCarpooling, false);

            if (priceInfo.hasHighWayTip == 1) {
                ((PsngerModel) model).showHighwayTip();
            }
        }

        ((PsngerPresenter) currentPresenter()).onCostLoaded();

        ((PsngerModel) model).setTpType(data.tpType);

        // Insurance info without a layer, or no insurance info at all, passes null, always with
        // state 1.
        BtsPubInsuranceInfo.BtsInsuranceLayerInfo layerInfo = null;
        if (data.insuranceInfo != null) {
            layerInfo = data.insuranceInfo.layerInfo;
        }
        ((PsngerView) currentView()).updateInsurance(layerInfo, 1, traceService);

        // An intercept message replaces the price list. The list is shown with the model's carpool
        // flag, which switchCarpool has just updated whenever an entry was chosen.
        if (data.interceptNotOpenMsg != null) {
            ((PsngerView) currentView()).showInterceptMsg(data.priceStyleType, data.interceptNotOpenMsg);
        } else if (data.priceInfoList != null) {
            ((PsngerView) currentView()).showPriceList(data.priceInfoList, ((PsngerModel) model).isCarpooling(),
                    data.priceStyleType, data.bottomInfo, new PubView.PriceTrackListener() {
                @Override
                public void onPriceShow() {
                    PubTrackEvents.trackPriceShow(((PsngerModel) model).getStartPoint(),
                            ((PsngerModel) model).getEndPoint(), priceStyle, traceService);
                }

                @Override
                public void onPriceClick() {
                    PubTrackEvents.trackPriceClick(((PsngerModel) model).getStartPoint(),
                            ((PsngerModel) model).getEndPoint(), priceStyle, traceService);
                }
            });
        }

        if (((PsngerModel) model).isSingleRide()) {
            ((PsngerView) currentView()).showSingleTip();
        }
        ((PsngerView) currentView()).setSingleMode(((PsngerModel) model).isSingleRide());

        // opData reaches the host only while the callback has not been cleared by onDestroy.
        if (callback != null && data.opData != null) {
            callback.onOpData(data.opData);
        }

        // The toll fee is applied only when both values are present in the first usable response;
        // because firstCostPending is cleared below, later responses never apply it.
        if (firstCostPending && data.tollFee != null && data.extraTollFee != null) {
            ((PsngerModel) model).updateTollFee(null,
                    null, data.tollFee, data.extraTollFee, false, true);
            ((PsngerModel) model).setTollFee(data.tollFee);
        }

        if (firstCostPending) {
            // markCostLoaded runs on both branches; the title bar's right text is emptied when
            // there is no receipt message.
            if (data.receiptDesc != null) {
                if (callback != null) {
                    callback.onRichInfoUpdate(data.receiptDesc);
                }
                if (!TextUtils.isEmpty(data.receiptDesc.message)) {
                    titleBar.setRightText(data.receiptDesc.message);
                } else {
                    titleBar.setRightText("");
                }
                ((PsngerModel) model).markCostLoaded();
                PubTrackEvents.trackReceiptShow(traceService);
            } else {
                titleBar.setRightText("");
                ((PsngerModel) model).markCostLoaded();
            }
            firstCostPending = false;
        }
    }

    /**
     * Clears priceCalculated, so the next publish tap recalculates instead of ordering.
     */
    protected void onCalculateCostFailed(BtsPubPsngerCalCostInfo data) {
        Logger.get().info(TAG, LogBuilder.obtain().append("[onCalculateCostFailed]").toString());

        if (!isAttached()) {
            return;
        }

        priceCalculated = false;

        // An automatic retry after 3 s happens only for a transport failure (null data) or errNo
        // -1; other errors wait for the user to tap the error view.
        if (data == null || data.errNo == -1) {
            refreshTimer.startDelayed(3000L);
        }

        // The error view falls back to style 1 when there is no response body.
        int type = 1;
        if (data != null) {
            type = data.priceStyleType;
        }
        ((PsngerView) currentView()).showCostError(type, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                calculatePrice(true);
            }
        });
    }

    /**
     * Counts every failed order attempt on this page and is never reset; it is sent with both
     * success and abandon tracking.
     */
    private int failCount = 0;
    private int lastOrderType = 0;
    /**
     * Set on the first successful order; onDestroy reads it to decide on abandon tracking.
     */
    private boolean orderCreated = false;

    /**
     * The button is disabled and the timer stopped, so the shown price cannot refresh while the
     * order request runs. All three success hooks funnel into handleSuccess and all three error
     * hooks into handleError.
     */
    private void createOrder(final int orderType) {
        setButtonState(ResUtils.getString(R.string.bts_psg_booking_order), false);
        refreshTimer.stop();

        BtsHttpCallback<BtsPubPsngerCreateOrderInfo> orderHttpCallback = new BtsHttpCallback(context) {
            @Override
            public void onAlertError(int errorType, String error, BtsBaseAlertInfoObject res) {
                handleError(errorType, error, (BtsPubPsngerCreateOrderInfo) res);
            }

            @Override
            public void onPubError(int errorType, String error, BtsPubBaseResponse baseResponse) {
                handleError(errorType, error, (BtsPubPsngerCreateOrderInfo) baseResponse);
            }

            @Override
            public void onRequestError(int errorType, String error, Object res) {
                handleError(errorType, error, (BtsPubPsngerCreateOrderInfo) res);
            }

            @Override
            public void onAlertSuccess(BtsBaseAlertInfoObject res) {
                handleSuccess((BtsPubPsngerCreateOrderInfo) res);
            }

            @Override
            public void onPubSuccess(BtsPubBaseResponse baseResponse) {
                handleSuccess((BtsPubPsngerCreateOrderInfo) baseResponse);
            }

            @Override
            public void onRequestSuccess(Object res) {
                handleSuccess((BtsPubPsngerCreateOrderInfo) res);
            }

            // The button is restored in both cases, but the refresh timer restarts only after a
            // failure.
            private void finishRequest(boolean success) {
                restoreButton();

                if (!success) {
                    refreshTimer.start();
                }
            }

            //成功
            public void handleSuccess(BtsPubPsngerCreateOrderInfo res) {
                // orderCreated is set before the rest of the success steps, so a later onDestroy
                // does not report abandonment; failCount here includes any earlier failed
                // attempts.
                super.onPubSuccess(res);
                orderCreated = true;
                //发送时长
                PubTrackEvents.trackOrderSuccess(pageStartTime, orderType, failCount);
                finishRequest(true);
                onCreateOrderSuccess(res);
            }

            @Override
            public void onRequestFailure(int i, String s, Exception e) {
                // A transport failure counts as a failed attempt just like a server error.
                super.onRequestFailure(i, s, e);
                failCount++;
                lastOrderType = orderType;
                finishRequest(false);
            }

            //二级返回
            public void handleError(int errorType, String error, BtsPubPsngerCreateOrderInfo res) {
                super.onPubError(errorType, error, res);
                failCount++;
                lastOrderType = orderType;
                finishRequest(false);
            }
        };

        // Handles the follow-up steps the request callback can ask for: confirm data, retry,
        // prepayment, scheme dispatch and route recommendation.
        orderHttpCallback.setStateListener(new BtsHttpCallback.BtsHttpStateListener() {
            @Override
            public void onConfirmData(String error) {
                ((PsngerModel) model).setConfirmData(error);
            }

            @Override
            public void onRetry() {
                // A retry is sent as order type 2 and only while attached; publish uses 1 and the
                // reconfirm event uses 3.
                if (isAttached()) {
                    createOrder(2);
                }
            }

            @Override
            public void onPrePay(final BtsPubBaseResponse.BtsPubPrePayData prePay) {
                // An empty order id stops the payment flow before the cashier is opened.
                if (TextUtils.isEmpty(prePay.orderId)) {
                    Logger.get().error(TAG, "[onPrePay] Invalid OrderId");
                    return;
                }
                Cashier.pay(context, prePay.orderId, 0, prePay.extraParams, new Cashier.CashierHost() {
                    @Override
                    public void onPaySuccess(String scheme) {

                        // Publish state is reset and the success scheme dispatched only when that
                        // scheme is present. Cancel does nothing and errors return false.
                        if (!TextUtils.isEmpty(prePay.successScheme)) {
                            PubManager.getInstance().reset();
                            PubTrackState.setPublished(true);
                            Dispatcher.getInstance().dispatch(context, prePay.successScheme);
                            PubManager.getInstance().setPending(false);
                        }
                    }

                    @Override
                    public void onPayCancel() {
                        // Do Nothing
                    }

                    @Override
                    public boolean onPayError(BtsBaseObject info) {
                        return false;
                    }
                });
            }

            @Override
            public void onScheme(FragmentActivity activity, String schemeInfo) {
                // When the service intercepts the activity, the publish is marked as not done and
                // left pending; otherwise the scheme is dispatched.
                if (ServiceLocator.get(ServiceApi.class).intercept(activity)) {
                    PubTrackState.setPublished(false);
                    PubManager.getInstance().setPending(true);
                } else {
                    Dispatcher.getInstance().dispatch(activity, schemeInfo);
                }
            }

            @Override
            public void onSchemeCancel() {
                PubManager.getInstance().setPending(false);
            }

            // The route source becomes "1" and recommended routes are cleared before area action 6
            // is sent with source 1, whereas onAction uses source 2.
            @Override
            public void onRecommendRoute() {
                ((PsngerModel) model).setRouteSource("1");
                ((PsngerModel) model).setRecommendRoutes((List) null);
                ((PsngerPresenter) currentPresenter()).onAreaAction(6, 1);
            }
        });
        ((PsngerModel) model).createOrder(orderType, orderHttpCallback);

    }

    /**
     * Publish state is reset before the orderInfo check, so even an invalid result counts as
     * published; pending is cleared only after the order page has been opened.
     */
    private void onCreateOrderSuccess(BtsPubPsngerCreateOrderInfo data) {
        PubManager.getInstance().reset();
        PubTrackState.setPublished(true);
        if (!TextUtils.isEmpty(data.successMsg)) {
            ToastUtils.show(context, data.successMsg);
        }

        if (data.orderInfo == null) {
            Logger.get().error(TAG, "createOrder Result Invalid!!!");
            return;
        }

        PsngerOrderHelper.openOrderPage(context, data);

        EventBusHelper.getInstance().post(new RouteRefreshEvent());

        PubManager.getInstance().setPending(false);
    }

    @Override
    public void onCarpoolSwitch(boolean carpool, boolean isUserClick, boolean calculate) {
        Logger.get().debug(TAG, LogBuilder.obtain().append("[onCarpoolSwitch]").append("carpool=").append(carpool)
                .append(" |isNeedCalCost=").append(isUserClick).toString());
        BtsPubPriceInfo.BtsPubCarpoolControl carpoolControl = ((PsngerModel) model).getCarpoolControl();
        // Carpool status 2 locks the mode: the switch is ignored and only the optional toast
        // appears.
        if (carpoolControl != null
                && carpoolControl.carpoolStatus == 2) {
            if (!TextUtils.isEmpty(carpoolControl.manualSwitchToast)) {
                ToastUtils.show(context, carpoolControl.manualSwitchToast);
            }
            return;
        }

        switchCarpool(carpool, true);
        PubTrackEvents.trackCarpoolSwitch(((PsngerModel) model).isDefaultCarpool() ? 1 : 0, carpool ? 1 : 0,
                priceStyle, traceService);

        ((PsngerView) currentView()).setCarpoolChecked(carpool);

        // Only user clicks recalculate, and calculate is passed on as the showLoading flag.
        if (isUserClick) {
            calculatePrice(calculate);
        }
    }


    @Override
    public void onCarpoolUpdate(BtsPubPriceInfo fee, BtsRichInfo richInfo, int priceStyle) {
        // A null fee is ignored, so the previously stored price, richInfo and priceStyle stay in
        // effect.
        if (fee == null) {
            Logger.get().error(TAG, "[onCarpoolUpdate] invalid price info");
            return;
        }

        setButtonText(fee.buttonText);

        this.price = fee.price;
        this.richInfo = richInfo;
        this.priceStyle = priceStyle;

        PubTrackEvents.trackPriceUpdate(!((PsngerModel) model).isSingleRide(), ((PsngerModel) model).getStartPoint(),
                ((PsngerModel) model).getEndPoint(), ((PsngerModel) model).getDepartTime(),
                ((PsngerModel) model).getRouteType(), ((PsngerModel) model).getTimeRange(),
                ((PsngerModel) model).getExtraInfo(), ((PsngerModel) model).isCarpooling(), fee.price, richInfo,
                priceStyle, traceService);
    }


    /**
     * showChooser decides whether the choice is saved under the user id and the model's carpool
     * key; server-driven switches from the cost reply pass false.
     */
    private void switchCarpool(boolean enable, boolean showChooser) {
        Logger.get().info(TAG, StringUtils2.concat("[switchCarpool] isCarpooling=",
                enable, " |isUserClick=", showChooser));
        ((PsngerModel) model).setCarpooling(enable);
        if (showChooser) {
            SubscribeHelper.from(this).saveCarpoolChoice(
                    LoginHelperFactory.getInstance().getUid(), ((PsngerModel) model).getCarpoolKey(), enable);
        }
    }


    /**
     * Taken from the page params and sent to the host with each title update.
     */
    private String pageSource;

    /**
     * The model gets its params before the trace codes and tracking, so the page-enter event reads
     * start, end, time and seats from the new params; the page code is always built from "200".
     */
    @Override
    public void onInitParams(FragmentActivity activity, Bundle bundle) {
        super.onInitParams(activity, bundle);
        PsngerPageParams params = PsngerPageParams.fromBundle(bundle);

        Logger.get().debug(TAG, StringUtils2.concat("[onInitParams] FromSourceId=", params.fromSourceId));

        this.pageSource = params.pageSource;

        ((PsngerModel) model).setParams(params);

        this.traceService.setSourceCode(AnalysisCodes.toCode(params.fromSourceId));
        this.traceService.setPageCode(AnalysisCodes.toCode("200"));

        ((PsngerPresenter) currentPresenter()).setTraceService(traceService);

        needCalcOnResume = params.calcOnResume;

        //在计价前埋点
        PubTrackEvents.trackPageEnter(((PsngerModel) model).getStartPoint(), ((PsngerModel) model).getEndPoint(),
                ((PsngerModel) model).getDepartTime(), ((PsngerModel) model).getSeatCount(),
                ((PsngerModel) model).getPublishExtra(), traceService);
    }

    @androidx.annotation.Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Login restarts the refresh timer and logout stops it; both handlers receive events only
        // while registered on the EventBus.
        Logger.get().info(TAG, "onLogin()");
        refreshTimer.start();
    }

    @androidx.annotation.Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        Logger.get().info(TAG, "onLogout()");
        refreshTimer.stop();
    }

    @androidx.annotation.Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReconfirmOp(ReconfirmOpEvent event) {
        // Only op type 12 places an order, as type 3; the model's confirm data is replaced only
        // when the event carries non-empty data.
        if (event.op.type == 12) {
            if (!TextUtils.isEmpty(event.op.data)) {
                ((PsngerModel) model).setConfirmData(event.op.data);
            }
            createOrder(3);
        }
    }

    /**
     * Copied from the page params in onInitParams and read in onResume.
     */
    private boolean needCalcOnResume;

    @Override
    public void recalculatePrice() {
        calculatePrice(true);
    }

    /**
     * Only written by calculatePrice, as 1, when the model is not carpool-ready.
     */
    private int stateType;

    private LoadingLayer loadingLayer;

    private long pageStartTime = 0;

    @Override
    public void onPriceStyleChanged(int style) {
        ((PsngerView) currentView()).setPriceStyle(style);
    }

    /**
     * Refreshes always recalculate with the loading indicator shown.
     */
    @Override
    public void onRefresh() {
        recalculatePrice();
    }

    @Override
    public boolean hasNetwork() {
        return ActivityUtils.hasNetwork(context);
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void onPageHide() {
    }

}
