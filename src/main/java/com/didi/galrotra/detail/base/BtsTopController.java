/*
 * Coordinates one order detail page by holding a list of child presenters (common, notification
 * and map controllers, plus any a subclass adds) and forwarding its lifecycle calls to each of
 * them in the order they were added. Detail data enters through onDataUpdated or onModelReceived,
 * passes handleDataReceived, then goes through setData in the base presenter back into
 * onDataChanged and updateViews, which render each child and queue an operation popup on an
 * EventPipe. Refresh triggers such as retry, login, payment, safe mode and delayed events all
 * funnel into setPageState, which asks the StoreHolder to fetch again. User actions from cards,
 * menus and popups are dispatched from here to web pages, router paths, IM chat, phone calls and
 * server requests. onDestroy3 clears the host activity reference, so most entry points check
 * getHostActivity before acting.
 */
package com.didi.galrotra.detail.base;

import android.animation.Animator;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.beatles.im.common.IMPollingService;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.utils.IMPollingUtils;
import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.im.IMChatLauncher;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsImTip;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.net.anticheat.LoadingCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.numsecurity.NumSecurityCallHelper;
import com.didi.galrotra.common.operation.OperateController;
import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsSafeModeMsg;
import com.didi.galrotra.common.recorder.BtsAudioRecordActivity;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.OrderRecoverHelper;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.biz.BtsInviteBaseController;
import com.didi.galrotra.detail.biz.BtsOrderBaseController;
import com.didi.galrotra.detail.common.BtsCommonController;
import com.didi.galrotra.detail.common.CarpoolDetailListener;
import com.didi.galrotra.detail.common.DetailInfoBizCallback;
import com.didi.galrotra.detail.notification.BtsNotificationController;
import com.didi.galrotra.detail.map.BtsMapController;
import com.didi.galrotra.detail.map.MapActions;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsSafeModeResult;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.galrotra.detail.net.request.BtsSafeAssistantRequest;
import com.didi.galrotra.detail.net.request.BtsUserFaceComplainRequest;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailFragment;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.detail.view.BtsNavingFragment;
import com.didi.carmate.detail.view.widget.InvitePopup;
import com.didi.galrotra.detail.view.widget.PayPopupView;
import com.didi.carmate.detail.view.widget.SafeAssistantPopup;
import com.didi.galrotra.framework.pipe.EventPipe;
import com.didi.galrotra.framework.pipe.PipeEvent;
import com.didi.galrotra.framework.pipe.UrgentEvent;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didichuxing.diface.core.DiFaceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 详情页业务控制器的基类
 */
public abstract class BtsTopController
        extends BasePresenter<BtsDetailModel>
        implements DetailView, DetailInfoBizCallback, CarpoolDetailListener, MapActions {

    /**
     * 子控制器集合，添加/移除时会绑定/解绑topC引用
     */
    private List<BaseTopPresenter> subControllers = new ArrayList<>();

    /**
     * 为true时本次界面刷新不弹出运营弹窗
     */
    protected boolean skipOperateCard = false;

    /**
     * Both are created and registered as children in the constructor; updateViews uses them to
     * render the tip bars and detail cards, and several handlers call them without a null check.
     */
    protected BtsCommonController commonController;
    protected BtsNotificationController notificationController;

    /**
     * Assigned by initMapController, which the constructor calls after the other two children are
     * registered; an override of that hook must still assign this field, because onResume3,
     * updateViews and the navigation handlers call it directly.
     */
    protected BtsMapController mapController;

    // ==========================
    // Page instances
    // ==========================
    private BtsDetailFragment detailFragment;

    /**
     * Not assigned in this class; dismissBottomCard closes it only when it is non-null and
     * currently showing.
     */
    protected InvitePopup bottomCard;
    /**
     * Created lazily by startPay; updateViews closes it on each render if it is showing, and
     * selectCoupon forwards a chosen coupon to it.
     */
    private PayPopupView payDialog;
    /**
     * Built anew by onViewAttached for each call; closed on every render in updateViews and after
     * a successful safe mode change.
     */
    private SafeAssistantPopup safeAssistantView;

    /**
     * Set to the inverse of login expiry in onCreate2, true on a login event and false on logout;
     * checkImPermission sends the user to the login page while it is false.
     */
    private boolean needLogin = false;

    /**
     * Created in onCreate2 only when the host activity exists; onResume3, onPause3 and onDestroy3
     * call it directly, while createOperateCallback falls back to an UrgentEvent when it is null.
     */
    public OperateController operationManager;
    private final StoreHolder dataHolder;
    /**
     * Set by the constructor and cleared as the last step of onDestroy3; getHostActivity returns
     * it, so code running after destruction sees null.
     */
    private BtsDetailPageActivity pageActivity;

    /**
     * Holds the default EventBus instance taken in the constructor and is handed to other code
     * through getEventBus.
     */
    private EventBus eventBus;
    /**
     * Starts at 0 and is only read here through getPageMode; subclasses may change it since it is
     * protected.
     */
    protected int pageMode = 0;

    /**
     * Looked up in onCreate2, so it stays null before that call or when the activity layout has no
     * view with that id; each use checks for null.
     */
    @Nullable private BtsNetStateView netStateView;
    /**
     * Looked up in onCreate2; setLoading toggles its clickable flag so it swallows touches while a
     * load is running.
     */
    private View interceptView;

    /**
     * True until the first result for a type 22 page arrives: while true, setPageState shows the
     * recovery loading, onLogin ignores login events, and the first success or error hides that
     * loading and clears the flag.
     */
    private boolean firstNoticeShown = true;
    /**
     * Debounce flag for requestRefreshViaEvent: set when a delayed refresh is posted and cleared
     * when it runs, so at most one delayed refresh is queued at a time.
     */
    private boolean refreshPending = false;

    /**
     * Children are registered in a fixed order (common, notification, then map), and addController
     * attaches and enters each one at once, so all three are entered before onCreate2 runs and
     * receive every forwarded lifecycle call in that order.
     */
    public BtsTopController(StoreHolder holder, BtsDetailPageActivity activity) {

        this.dataHolder = holder;
        this.pageActivity = activity;
        eventBus = EventBus.getDefault();

        commonController = new BtsCommonController();
        notificationController = new BtsNotificationController();
        addController(commonController);
        addController(notificationController);

        initMapController();
    }

    /**
     * Overridable hook that creates and registers the map child; it runs from the constructor,
     * before any subclass field initializers have run.
     */
    protected void initMapController() {
        mapController = new BtsMapController();
        addController(mapController);
    }

    @Override
    public StoreHolder getDetailStore() {
        return dataHolder;
    }

    /**
     * Since && binds tighter than ||, this is true when either the order's departureConfig or the
     * invite's departureCfg lists more than one driver car; for example two driverCarInfos in the
     * order config with a null inviteInfo gives true, while one car on each side gives false.
     */
    public boolean hasMultipleDriverCars() {
        return dataHolder.getDetailModel() != null && dataHolder.getDetailModel().orderInfo != null
                && dataHolder.getDetailModel().orderInfo.departureConfig != null
                && dataHolder.getDetailModel().orderInfo.departureConfig.confirmCarCardInfo != null &&
                dataHolder.getDetailModel().orderInfo.departureConfig.confirmCarCardInfo.driverCarInfos.size() > 1
                || dataHolder.getDetailModel() != null && dataHolder.getDetailModel().inviteInfo != null
                && dataHolder.getDetailModel().inviteInfo.departureCfg != null
                && dataHolder.getDetailModel().inviteInfo.departureCfg.confirmCarCardInfo != null &&
                dataHolder.getDetailModel().inviteInfo.departureCfg.confirmCarCardInfo.driverCarInfos.size() > 1;

    }

    /**
     * handleDataReceived 经 setData 走到这里: 用新数据刷新各子controller的界面.
     */
    @Override
    protected void onDataChanged(@Nullable BtsDetailModel data, boolean fromCache) {
        updateViews(data, fromCache);
    }

    /**
     * This and onModelReceived both end in handleDataReceived, with isSilentUpdate passed on as
     * fromCache; the cast assumes the object is a BtsDetailModel and throws ClassCastException for
     * any other type.
     */
    @Override
    public void onDataUpdated(@NonNull Object data, boolean isSilentUpdate) {
        onModelReceived(data, isSilentUpdate);
    }

    @Override
    public void onModelReceived(@NonNull Object data, boolean fromCache) {
        handleDataReceived((BtsDetailModel) data, fromCache);
    }

    @Nullable
    @Override
    public BtsDetailPageActivity getHostActivity() {
        return pageActivity;
    }

    public int getPageMode() {
        return pageMode;
    }

    /**
     * 当前用户在本页的角色: 1 车主, 0 乘客(按启动的业务, 见DetailStateManager.parse)
     */
    public int getUserRole() {
        return dataHolder.getState().role;
    }

    /**
     * getRole, getIdentity and getType all return the same value as getUserRole.
     */
    public int getRole() {
        return getUserRole();
    }

    public int getIdentity() {
        return getUserRole();
    }

    public int getType() {
        return getUserRole();
    }

    /**
     * 埋点公共参数: 订单Id与本页角色
     */
    public Map<String, Object> getTrackParams() {
        // A new map is built on each call, so callers may add their own keys without touching
        // shared state.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", getDetailStore().getOrderId());
        params.put("role", getUserRole());
        return params;
    }

    public boolean isMapShowing() {
        // True only while the map child exists and is navigating; onResume3 then skips the detail
        // request, and canExit stops navigation instead of leaving the page.
        return mapController != null && mapController.isNaving();
    }

    // ==========================
    // Life Cycles
    // ==========================

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onCreate2() {

        EventBus.getDefault().register(this);
        eventBus.register(this);

        // needLogin ends up true when the login session is still valid and false when it has
        // expired.
        needLogin = !LoginUtils.isLoginExpired();

        // Views are looked up here rather than in the constructor because the activity layout must
        // already be inflated; both stay null if lookup fails.
        netStateView = (BtsNetStateView) pageActivity.findViewById(R.id.net_state_view);
        interceptView = pageActivity.findViewById(R.id.intercept_view);

        // Without a host activity nothing below runs: the fragment is not added, children get no
        // onCreate2, and operationManager stays null.
        if (getHostActivity() != null) {

            // The detail fragment is added before the children receive onCreate2.
            switchToDetail();
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("onCreate orderId->").append(dataHolder.getState().orderId).toString());

            for (BaseTopPresenter b : subControllers) {
                b.onCreate2();
            }
            // The operations manager is created after the children are set up and is then driven
            // by the same resume, pause and destroy calls.
            operationManager = new OperateController(pageActivity);
            operationManager.onCreate2();

            if (getHostActivity() != null) {
                // Starts IM polling with 30 as the interval argument; onDestroy3 stops it using
                // the same service class and action string.
                IMPollingUtils.startPollingService(getHostActivity(), 30,
                        IMPollingService.class, "im.service.PollingService");
            }
        }

    }

    /**
     * Reuses one fragment instance across calls, so switching back from the carpool tab does not
     * rebuild the detail view.
     */
    public void switchToDetail() {
        LogUtils2.info("switchToDetail");
        if (getHostActivity() != null) {
            if (detailFragment == null) {
                detailFragment = new BtsDetailFragment();
            }
            getHostActivity().addContentFragment(detailFragment);
        }
    }

    /**
     * Opens the driver carpool list through the router: sourceid is 98 for order controllers and
     * 97 for any other, invite_id is added only for invite controllers whose model has inviteInfo,
     * and new_task is always false.
     */
    private void switchToCarpool() {
        LogUtils2.info("switchToCarpool");
        if (getHostActivity() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("routeid", getDetailStore().getOrderNo());
            params.put("carpool_id", getDetailStore().getDisplayId());
            params.put("orderid", getDetailStore().getOrderId());
            params.put("model_type", getDetailStore().getCityId());
            params.put("sourceid", this instanceof BtsOrderBaseController ? 98 : 97);
            if (getDetailStore().getDetailModel() != null
                    && getDetailStore().getDetailModel().inviteInfo != null
                    && this instanceof BtsInviteBaseController) {
                params.put("invite_id", getDetailStore().getDetailModel().inviteInfo.inviteId);
            }
            params.put("new_task", false);
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("IBtsLauncher.PARAM_CARPOOL_ID->").append(params.get("carpool_id")).toString());
            DispatchRouter.getInstance().redirect(getHostActivity(), "/beatles/driver_onceagainlist", params);
        }
    }

    /**
     * Each child binds to the same content view, in registration order.
     */
    @Override
    public void bindView(View contentView) {

        for (BaseTopPresenter b : subControllers) {
            b.bindView(contentView);
        }
    }

    @Override
    public void onShow() {

        for (BaseTopPresenter b : subControllers) {
            b.onShow();
        }
    }

    /**
     * The base presenter releases first, then each child.
     */
    @Override
    public void onRelease() {
        super.onRelease();

        for (BaseTopPresenter b : subControllers) {
            b.onRelease();
        }
    }

    /**
     * Children resume before the operations manager; a missing operationManager (onCreate2 without
     * a host) throws here. The badge and navi model are then refreshed from the cached model, so
     * they update without waiting for the new request.
     */
    @Override
    public void onResume3() {
        for (BaseTopPresenter b : subControllers) {
            b.onResume3();
        }
        operationManager.onResume3();

        // No detail request is sent while navigation is showing; the navi end event calls
        // requestDetail instead.
        if (!isMapShowing()) {
            requestDetail();
        }

        commonController.updateImUnread(getDetailStore().getDetailModel());
        mapController.updateNaviModel(getDetailStore().getDetailModel());
    }

    @Override
    public void onPause3() {

        for (BaseTopPresenter b : subControllers) {
            b.onPause3();
        }
        operationManager.onPause3();
    }

    @Override
    public void onHide() {
        super.onHide();

        for (BaseTopPresenter b : subControllers) {
            b.onHide();
        }
    }

    /**
     * Teardown order matters: polling stops and IM holders are cleared first, the bus is
     * unregistered before children are destroyed, and pageActivity is cleared last so children can
     * still reach the host during their own onDestroy3.
     */
    @Override
    public void onDestroy3() {
        if (getHostActivity() != null) {
            IMPollingUtils.stopPollingService(
                    getHostActivity(), IMPollingService.class, "im.service.PollingService");
        }

        if (IMManager.getInstance() != null
                && IMManager.getInstance().getSessionModel() != null) {
            IMManager.getInstance().getSessionModel().clearHolders();
        }

        operationManager.onDestroy3();
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy3();

        for (BaseTopPresenter b : subControllers) {
            b.onDestroy3();
        }

        BtsDetailLauncher.removeTopOid(pageActivity);
        pageActivity = null;
    }

    //-------------------------------------
    //--------------业务逻辑----------------
    //-------------------------------------

    protected final void addController(BaseTopPresenter controller) {
        // Insertion order sets the order of every forwarded lifecycle call; the top reference is
        // attached before onEnter, so a child can already use it inside onEnter.
        subControllers.add(controller);
        controller.setTopController(this);
        controller.onEnter();
    }

    /**
     * Reverses addController: the child is removed from the list and detached before onLeave, so
     * onLeave runs with a null top reference.
     */
    protected final void removeController(BaseTopPresenter controller) {
        subControllers.remove(controller);
        controller.setTopController((BtsTopController) null);
        controller.onLeave();
    }

    /**
     * Error path of a fetch: the retry button calls refresh, that is setPageState(6), and the
     * message is shown in netStateView when present.
     */
    @Override
    public void onFinished(boolean isEmpty, int errno, @Nullable String errmsg) {
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("topc onDataError(), errno=").append(errno)
                .append(", errmsg=").append(errmsg).toString());
        if (netStateView != null) {
            netStateView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });
            netStateView.showError(errmsg);
        }

        // The first failed load of a type 22 page hides the recovery loading with false, while the
        // first success in updateViews passes true; either way the flag is cleared so this happens
        // once.
        if (getDetailStore().getState().type == 22 && firstNoticeShown) {
            OrderRecoverHelper.hideLoading(getHostActivity(), false);
            firstNoticeShown = false;
        }

        // 未登录时跳转登录页
        if (LoginUtils.isLoginExpired()
                && !BtsStatusStore.getInstance().getCurrentBts()
                && getDetailStore().getState().type == 22) {
            // Sends the user to login only when the session has expired, the current bts status
            // flag is false, and the page type is 22.
            LoginUtils.goToLogin(getHostActivity());
        }
    }

    protected void dismissBottomCard() {
        if (bottomCard != null && bottomCard.isShowing2()) {
            bottomCard.dismiss();
        }
    }

    /**
     * Ignores data once the activity is finishing or already released; otherwise it hides the
     * network state view, stores the default car id as the order number when the status code is 1,
     * and hands the model to setData, which comes back through onDataChanged and updateViews.
     */
    public void handleDataReceived(@NonNull BtsDetailModel model, boolean fromCache) {

        if (pageActivity == null || pageActivity.isFinishing()) {
            return;
        }
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("topc onDataReceive(), first=").append(fromCache).toString());

        if (netStateView != null) {
            netStateView.hide();
        }

        if (getStatusCode() == 1) {
            // For example defaultSelect 1 with two driver cars stores the second car's id, while a
            // missing config or out-of-range index stores an empty string.
            getDetailStore().setOrderNo(getDefaultCarId(model));
        }

        // 更新界面信息
        setData(model, fromCache);

        // A safe mode push kept in the static field is shown after the page has rendered, by
        // posting to the UI thread, and then cleared so it appears only once.
        if (BtsSafeModeMsg.mSafeModeMsg != null) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info("handleSafeModeMsg show in detail");
                    PushManager2.getInstance().handleSafeModeMsg(BtsSafeModeMsg.mSafeModeMsg);
                    BtsSafeModeMsg.mSafeModeMsg = null;
                }
            });
        }
    }

    /**
     * 更新top下所有子controller上展现的界面信息
     */
    protected void updateViews(@Nullable BtsDetailModel model, boolean fromCache) {

        // Nothing renders without a host or a model, and the operation popup is not queued either.
        if (getHostActivity() == null || model == null) {
            return;
        }

        // A finished order closes the alert web view before the new state is drawn.
        if (getDetailStore().isFinished()) {
            getHostActivity().hideAlertWebView();
        }

        // Tip bars, detail cards and map points are refreshed in this order from the same model
        // and fromCache flag.
        notificationController.showTipBars(model.tipBar, fromCache);
        commonController.renderDetail(model, fromCache);

        mapController.updateMapPoints(model.mapPoints, fromCache);

        // Each render closes the pay popup and the safe assistant popup, so neither stays open
        // over the newly drawn state.
        if (payDialog != null && payDialog.isShowing2()) {
            payDialog.dismiss();
        }
        if (safeAssistantView != null) {
            safeAssistantView.dismiss();
        }

        // Only type 22 pages take this branch. The first render hides the recovery loading; then a
        // page of type 22 with status 0, or of type 12 whose cancelAlert has buttonType 1, and not
        // using a Taiwan iso code, presses the bottom button and returns early, which skips the
        // operation popup and leaves skipOperateCard unchanged.
        if (getDetailStore().getState().type == 22) {
            if (firstNoticeShown) {
                OrderRecoverHelper.hideLoading(getHostActivity(), true);
                firstNoticeShown = false;
            }

            if (getDetailStore().getType() == 22
                    && getStatusCode() == 0
                    && !CountryManager2.isTaiwanCode(model.getIsoCode())) {
                commonController.clickBottomButton();
                return;
            }

            if (getDetailStore().getType() == 12
                    && model.cancelAlert != null
                    && model.cancelAlert.buttonType == 1
                    && !CountryManager2.isTaiwanCode(model.getIsoCode())) {
                commonController.clickBottomButton();
                return;
            }
        }

        // skipOperateCard suppresses the popup for one render only: it is reset after every render
        // that reaches this point.
        if (!skipOperateCard) {
            showOperateDialog();
        }
        skipOperateCard = false;
    }

    /**
     * Handlers tagged here must stay public and kept, since the EventBus finds them by annotation
     * at runtime.
     */
    @Subscriber(tag = "login")
    @Keep
    public void onLogin(EmptyEvent e) {
        LogUtils2.info("BtsDetail", "onLogin()");
        // On a type 22 page a login event is ignored while the first result is still pending;
        // otherwise it marks the user logged in and refetches with page state 4.
        if (getDetailStore().getState().type != 22 || !firstNoticeShown) {
            needLogin = true;
            setPageState(4);
        }
    }

    @Subscriber(tag = "logout")
    @Keep
    public void onLogout(EmptyEvent e) {
        LogUtils2.info("BtsDetail", "onLogout()");
        // Logout clears needLogin and refetches with page state 1.
        needLogin = false;
        setPageState(1);
    }

    /**
     * 发起一次数据拉取请求
     */
    public void requestDetail() {
        // Unlike setPageState, this passes no page state and shows no loading view; onResume3 and
        // the end of navigation use it.
        dataHolder.bindController(this);
    }

    @Override
    public void refresh() {
        // State 6 sets bits 2 and 4, so the normal loading view is shown but not the overlay.
        setPageState(6);
    }

    @Override
    public void setPageState(int pageState) {

        // State 0 does nothing. Bit 2 shows the loading view and bit 8 the loading overlay: 6
        // shows only the former, 8 only the latter, 10 both. Package orders go to the holder's
        // requestPackageOrder, which receives no page state; other orders go to bindController
        // with the state.
        if (pageState != 0) {

            if (getDetailStore().getState().type == 22 && firstNoticeShown) {
                OrderRecoverHelper.showLoading(getHostActivity());
            }

            if ((pageState & 2) == 2 && netStateView != null) {
                netStateView.showLoading();
            }

            if ((pageState & 8) == 8 && netStateView != null) {
                netStateView.showLoadingOverlay();
            }

            if (dataHolder.getState().hasPackageOrder && dataHolder.getHolder() != null) {
                dataHolder.getHolder().requestPackageOrder(this);
            } else {
                dataHolder.bindController(this, pageState);
            }
        }
    }

    @Override
    public void setLoading(boolean intercept) {
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("interceptTouchEvent intercept->").append(intercept).toString());
        interceptView.setClickable(intercept);
    }

    /**
     * Back handling in order of priority: running navigation is stopped first, otherwise the
     * common controller may consume it; the page may exit only if neither does.
     */
    public boolean canExit() {
        boolean exit = true;
        if (isMapShowing()) {
            mapController.stopNavi();
            exit = false;
        } else if (commonController != null && commonController.onBackPressed()) {
            exit = false;
        }
        return exit;
    }

    @Override
    public void onPageShow() {
        LogUtils2.info("onTitleLeftClick");
        if (canExit()) {
            confirmFinish();
        }
    }

    /**
     * If the store holds a route id, that URL is opened before the activity finishes, so the user
     * lands on it after leaving.
     */
    public void confirmFinish() {
        LogUtils2.info("confirmFinish");
        if (getHostActivity() == null) {
            return;
        }

        if (!TextUtils.isEmpty(getDetailStore().getRouteId())) {
            DispatchRouter.getInstance().openUrl(getHostActivity(), getDetailStore().getRouteId());
        }
        getHostActivity().finish();
    }

    @Override
    public void finishPage() {
        onPageShow();
    }

    @Override
    public void onPageHide() {
        LogUtils2.info("onTitleTabAClick");
        switchToDetail();
    }

    @Override
    public void showTitle(BtsDetailModel.CarpoolTitle title) {
        LogUtils2.info("onTitleCarpoolClick");
        switchToCarpool();

        if (title != null) {
            if (this instanceof BtsInviteBaseController) {
                OmegaTracker.createEventBuilder("beat_d_nova_seativt_onemore_ck")
                        .add("order_id", getDetailStore().getOrderId())
                        .add("status", getDetailStore().getStatus())
                        .add("mode", getDetailStore().getCityId())
                        .report();
            } else {
                int cp_status =
                        getDetailStore().getDetailModel() != null
                                && getDetailStore().getDetailModel().carpoolers != null
                                && getDetailStore().getDetailModel().carpoolers.orders != null
                                && getDetailStore().getDetailModel().carpoolers.orders.size() > 1 ? 1 : 2;
                OmegaTracker.createEventBuilder("beat_d_x_order_cptab_ck")
                        .add("order_id", getDetailStore().getOrderId())
                        .add("status", getDetailStore().getStatus())
                        .add("op", TextUtils.isEmpty(title.extraText) ? 0 : 1)
                        .add("cp_status", cp_status)
                        .add("mode", getDetailStore().getCityId()).report();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (getHostActivity() == null || (getDetailStore().getDetailModel() == null || getDetailStore().getDetailModel().userInfo == null)) {
            return;
        }
        RouteApiService routeApi = BtsServiceProvider.getService(RouteApiService.class);
        if (routeApi != null) {
            routeApi.startRouteOrderWithSource(getHostActivity(),
                    getDetailStore().getDetailModel().userInfo.id,
                    4, 10, getDetailStore().getState().carModel);
        }
    }

    @Override
    public void onConfirmClick(String btnText) {
        LogUtils2.info("BtsDetail", "onBottomBtnClick()");
        if (getStatusCode() == 1) {
            commonController.refreshAction("g_strive");
        }
    }

    @Override
    public void updateContactState(boolean canPhoneClick, boolean canImClick) {
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("onCardAction(").append(canPhoneClick).append(",").append(canImClick).append(")").toString());
    }

    @Override
    public void setImEnabled(boolean isRight) {
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("onCardScroll() right=").append(isRight).toString());
    }

    @Override
    public void showBottomTip(String tip) {

    }

    @Override
    public void showFailMessage(String failMsg) {

    }

    /**
     * Subclasses call this first and handle the item themselves when it returns false. Type 4
     * starts the phone number change, items with a URL open a web page for request code 20 with
     * base params posted, and anything else, or a missing host or model, returns false.
     */
    @CallSuper
    public boolean onMoreMenuItemClick(@NonNull BtsMenuModel.Item item) {
        boolean handled = true;

        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("onMoreMenuClick() --> ").append(item.type).toString());

        if (getHostActivity() == null || getDetailStore().getDetailModel() == null) {
            return false;
        }

        if (item.type == 4) {
            changePhoneNumber();
        } else if (!TextUtils.isEmpty(item.url)) {
            new BtsWebActivity.LaunchBuilder(getHostActivity(), item.url).setPostBaseParams(true)
                    .putExtra("need_hard", false)
                    .startForResult(20);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Contact fields stay null when the model has no userInfo, and the call helper receives them
     * as they are.
     */
    protected void changePhoneNumber() {
        String name = null;
        String avatar = null;
        String orderId = null;

        if (getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().userInfo != null) {

            name = getDetailStore().getDetailModel().userInfo.name;
            avatar = getDetailStore().getDetailModel().userInfo.avatar;
            orderId = getDetailStore().getDetailModel().userInfo.id;
        }
        NumSecurityCallHelper.makeCallIfSafe(getHostActivity(), null, name, avatar,
                getStatusCode(), orderId, getDetailStore().getDetailModel().getIsoCode());
        OmegaTracker.createEventBuilder("beat_*_phone_change_ck")
                .add("uid", LoginFacade.getUid())
                .add("status", getStatusCode())
                .report();
    }

    @Override
    public void handleUserAction(@NonNull BtsDetailModel.UserAction action) {
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                .append("onActionBtnClick() --> ").append(action.type).toString());
        if (!action.enable && !TextUtils.isEmpty(action.disableMsg)) {
            ToastHelper.showShortInfo(getHostActivity(), action.disableMsg);
        }
        commonController.refreshAction(action.type);
        switch (action.type) {
            case "navigation":
                // Navigation starts only for enabled actions, and a second refreshAction with
                // g_navi follows the start.
                if (action.enable) {
                    mapController.startNavi();
                    commonController.refreshAction("g_navi");
                }
                break;
            case "url":
                if (!TextUtils.isEmpty(action.url)) {
                    // The scheme test is case-insensitive, so http and https links (for example
                    // one starting with HTTPS) open in the in-app web page for request code 20;
                    // any other non-empty URL goes to the router.
                    if (action.url.toLowerCase().startsWith("https") || action.url.toLowerCase().startsWith("http")) {
                        new BtsWebActivity.LaunchBuilder(getHostActivity(), action.url)
                                .putExtra("need_hard", false)
                                .startForResult(20);
                    } else {
                        DispatchRouter.getInstance().openUrl(getHostActivity(), action.url);
                    }
                }
                break;
            case "safe_mode":
                changeSafeMode(action);
                break;
            case "add_contact":
                DispatchRouter.getInstance().redirect(getHostActivity(), "/beatles/emergency_contacter", null);
                break;
            case "record":
                // With record data present, a non-empty protocolHandleUrl opens that web page
                // first; otherwise the audio record page opens with the record id and URLs;
                // without record data only an error is logged.
                if (getDetailStore() != null && getDetailStore().getDetailModel() != null
                        && getDetailStore().getDetailModel().recordInfoNew != null) {
                    OmegaTracker.createEventBuilder("beat_*_pannel_record_ck")
                            .add("status", getStatusCode())
                            .add("order_id", getDetailStore().getOrderId())
                            .add("status", getDetailStore().getDetailModel().orderInfo != null ?
                                    getDetailStore().getDetailModel().orderInfo.status : 0)
                            .report();
                    BtsDetailModel.RecordInfoNew recordInfoNew = getDetailStore().getDetailModel().recordInfoNew;
                    if (!TextUtils.isEmpty(recordInfoNew.protocolHandleUrl)) {
                        new BtsWebActivity.LaunchBuilder(getHostActivity(), recordInfoNew.protocolHandleUrl).start();
                    } else {
                        BtsAudioRecordActivity.launch(getHostActivity(), recordInfoNew.recordId, getStatusCode(), recordInfoNew.complainUrl, recordInfoNew.protocolViewUrl, null);
                    }
                } else {
                    LogUtils2.error("can't go to record page,because data is null!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCarpooler(@NonNull BtsDetailModel.Carpooler carpooler) {
        if (carpooler != null) {
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("onCarpoolerClick->").append(carpooler.orderId).toString());
        }
    }

    @Override
    public boolean checkImPermission(boolean clickContact) {
        if (!clickContact || getHostActivity() == null || getDetailStore().getDetailModel() == null
                || getDetailStore().getDetailModel().userInfo == null) {
            return false;
        }

        // needLogin false means the session had expired at creation or a logout arrived.
        if (!needLogin) {
            LoginUtils.goToLogin(getHostActivity());
            return false;
        }

        RouteApiService routeApi = BtsServiceProvider.getService(RouteApiService.class);
        // A true result from the route check blocks the IM entry.
        if (routeApi != null && routeApi.checkRouteEnabled(
                getHostActivity(), getStatusCode() == 1, 3)) {
            return false;
        }

        BtsUserInfoModel userInfo = getDetailStore().getDetailModel().userInfo;
        // The server tip replaces the chat: confirming it dials altUrl for altType 1, opens it
        // through the router for altType 2 or 3, and does nothing for other types.
        if (userInfo.imTip != null) {
            final BtsImTip imTip = userInfo.imTip;
            BtsDialogFactory.showTwoButtonDialog(getHostActivity(), imTip.altMsg, imTip.confirmBtn,
                    imTip.cancelBtn, new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            if (imTip.altType == 1) {
                                CallStateService.dialPhone(getHostActivity(), imTip.altUrl);
                            } else if (imTip.altType == 2 || imTip.altType == 3) {
                                DispatchRouter.getInstance().openUrlWithFlag(getHostActivity(), imTip.altUrl, false);
                            }
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show("im_dialog");

        } else if (LoginUtils.isLoginExpired()) {
            LoginUtils.goToLogin(getHostActivity());
        } else {
            if (getHostActivity() != null && getDetailStore().getState().type == 10) {
                getHostActivity().finish();
                return true;
            }

            return checkUser(getDetailStore().getDetailModel().userInfo);
        }
        return false;
    }

    @Override
    public void setCallPermission(boolean showTip) {
        if (showTip && getHostActivity() != null && getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().userInfo != null) {
            LogUtils2.info("BtsDetail", "onPhoneClick() through");
            NumSecurityCallHelper.makeCall(getHostActivity(), null, getDetailStore().getDetailModel().userInfo.name,
                    getDetailStore().getDetailModel().userInfo.avatar, getStatusCode(), getDetailStore().getDetailModel().userInfo.id,
                    getDetailStore().getDetailModel().getIsoCode(), false);
        }
    }

    @Override
    public void onFaceResult(@Nullable DiFaceResult.ResultCode faceResult) {
        if (faceResult == null || faceResult.resultCode != 0) {
            if (getStatusCode() == 1) {
                LogUtils2.info("BtsDetail", "user face complain request.");
                BtsUserFaceComplainRequest request = new BtsUserFaceComplainRequest(getDetailStore().getOrderId(),
                        getDetailStore().getType());
                request.setIsoCode(getDetailStore().getState().cityName);
                ResponseCallback<BtsBaseAlertInfoObject> callback = new ResponseCallback<BtsBaseAlertInfoObject>() {
                    @Override
                    public void onSuccess(@Nullable final BtsBaseAlertInfoObject info) {
                        super.onSuccess(info);
                        if (info != null && info.isAvailable()
                                && info.alertInfo != null && getHostActivity() != null && getHostActivity().isViewValid()) {
                            LogUtils2.info("BtsDetail", "user face complain alert come in.");
                            BtsDialogFactory.showTwoButtonDialog(getHostActivity(), info.alertInfo.message,
                                    info.alertInfo.confirmBtn, info.alertInfo.cancelBtn,
                                    new BtsDialog.DialogActionListener() {
                                        @Override
                                        public void onPositive() {
                                            // Confirming opens goUrl only when it is non-empty;
                                            // cancelling does nothing.
                                            if (!TextUtils.isEmpty(info.alertInfo.goUrl)) {
                                                LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                                                        .append("user face complain alert confirm, url=")
                                                        .append(info.alertInfo.goUrl).toString());
                                                DispatchRouter.getInstance()
                                                        .openUrl(getHostActivity(), info.alertInfo.goUrl);
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    }).show("p_usr_face_cmp_dlg");
                        }
                    }
                };
                RpcManager.getInstance().executeRequest(
                        request, new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(callback) {
                        });
            }
        }
    }

    @Override
    public void showAlert(BtsAlertInfo alertInfo, int dialogId) {

    }

    /**
     * 打开与对方的IM会话
     */
    @Override
    public boolean checkUser(BtsUserInfoModel userInfo) {
        // Chats with the other user from the stored model; the userInfo argument is not read. The
        // payload is the state's carModel unless guideStrive carries a scene message, and source
        // is 5 for invite controllers, 4 for others.
        if (getHostActivity() != null && getDetailStore().getDetailModel() != null
                && getDetailStore().getDetailModel().userInfo != null) {
            String payload = getDetailStore().getState().carModel;
            if (getDetailStore().getDetailModel().guideStrive != null
                    && !TextUtils.isEmpty(getDetailStore().getDetailModel().guideStrive.sceneMsg)) {
                payload = getDetailStore().getDetailModel().guideStrive.sceneMsg;
            }
            int source = this instanceof BtsInviteBaseController ? 5 : 4;
            return IMChatLauncher.startChat(getHostActivity(), getDetailStore().getDetailModel().userInfo.id,
                    getDetailStore().getOrderId(), getDetailStore().getOrderNo(), payload,
                    getDetailStore().getDetailModel().userInfo.imSrt, source);
        } else {
            return false;
        }
    }

    protected void showOperateDialog() {
        // Queues the popup on the activity's pipe with id 1, so it is shown in turn with other
        // pipe events instead of at once.
        if (pageActivity != null) {
            EventPipe pipe = EventPipe.obtain(pageActivity, 1);
            if (pipe != null && getDetailStore().getDetailModel() != null) {
                pipe.addEvent(createOperateCallback(getDetailStore().getDetailModel().operateData));
            }
        }
    }

    protected PipeEvent createOperateCallback(final List<BtsOperateModel> operates) {
        // A null manager or an empty list yields an UrgentEvent; an empty list also closes any
        // popup already on screen.
        if (operationManager == null) {
            return new UrgentEvent();
        }

        if (operates == null || operates.isEmpty()) {
            operationManager.dismiss();
            return new UrgentEvent();
        }
        // Single-tag event with priority 2. Every exit calls notifyFinished, directly or on
        // dismiss, so the pipe can move on to the next event.
        return new PipeEvent() {
            @Override
            public int getPriority() {
                return 2;
            }

            @Override
            @Nullable
            protected String getTag() {
                return "single";
            }

            @Override
            public void execute() {

                // The list is checked in order: reaching the model already on screen ends the
                // event without change, and the first model that can and does show hides the alert
                // web view and holds the pipe until it is dismissed. For [A, B] where A cannot
                // show and B shows, the pipe waits for B to close.
                BtsOperateModel current = operationManager.getShowingModel();
                boolean success = false;
                for (BtsOperateModel model : operates) {
                    if (model.isSameOperateModel(current)) {
                        notifyFinished();
                        return;
                    }

                    if (operationManager.canShow(model)) {
                        operationManager.dismiss();
                        success = showOperate(model);
                        if (success) {
                            getHostActivity().hideAlertWebView();
                            operationManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    notifyFinished();
                                }
                            });
                            break;
                        }
                    }
                }
                // When no model was shown the event finishes at once, so the pipe is not left
                // waiting.
                if (!success) {
                    notifyFinished();
                }
            }
        };
    }

    /**
     * Shows only when the model, manager and activity exist, the activity view is valid, the
     * manager accepted the model, and show itself reports success.
     */
    private boolean showOperate(BtsOperateModel model) {
        boolean success = false;
        if (model != null && operationManager != null && pageActivity != null) {
            operationManager.setOperateModel(model);
            if (pageActivity.isViewValid() && operationManager.hasModel() && operationManager.show()) {
                success = true;
            }
        }
        return success;
    }

    @Subscriber(tag = "order_pay_finish")
    @Keep
    public void onOrderPayFinish(String orderId) {
        // Only a payment for this page's order triggers a refetch, with page state 4.
        if (TextUtils.equals(orderId, getDetailStore().getOrderId())) {
            setPageState(4);
        }
    }

    @Subscriber(tag = "im_message_for_update")
    @Keep
    public void onNewIMMessage(Long sessionId) {
        // The session id is not read; the badge and navi model refresh from the cached model
        // without a new request.
        commonController.updateImUnread(getDetailStore().getDetailModel());
        mapController.updateNaviModel(getDetailStore().getDetailModel());
    }

    @Subscriber(tag = "order_status_changed")
    @Keep
    public void onOrderStatusEvent(BtsOrderStatusChangedMsg msg) {
        if (msg != null) {
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("onOrderStatusEvent->").append(msg.orderNewStatus).toString());
            // Navigation stops only for a cancellation of this page's order while navigating;
            // other status changes only log.
            if (getDetailStore().matchesOrder(msg.orderId) && msg.isOrderCanceled() && mapController.isNaving()) {
                mapController.stopNavi();
            }
        }
    }

    @Subscriber(tag = "event_navi")
    @Keep
    public void onNaviStatusChanged(BtsNavingFragment.NaviEvent event) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("onNaviStatusChanged ").append(event.active).toString());
        // An announced end of navigation hides the detail bar, resets it and hides the tip bar,
        // and an announced start does nothing; a silent event shows the bar again and refetches
        // the detail.
        if (event.announce) {
            if (!event.active) {
                commonController.hideDetailBar((Animator.AnimatorListener) null);
                commonController.resetBar();
                notificationController.hideTipBar();
            }
        } else {
            commonController.showDetailBar(null);
            requestDetail();
        }
    }

    protected final void requestRefreshViaEvent(@Nullable final String orderId,
                                                final int state) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("requestRefreshViaEvent->").append(state).toString());
        // A resumed page with its info panel collapsed refreshes 200 ms later, and calls arriving
        // during that wait are dropped; otherwise the state is stored in the holder with the order
        // id for a later fetch.
        if (getHostActivity() != null && getHostActivity().isActivityResumed()
                && commonController != null && !commonController.isDetailInfoExpanded()) {
            if (!refreshPending) {
                refreshPending = true;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils2.info(ReusableStringBuilder.getInstance()
                                .append("requestRefreshViaEvent requestRefresh")
                                .toString());
                        setPageState(state);
                        refreshPending = false;
                    }
                }, 200);
            }
        } else {
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("requestRefreshViaEvent setPendingRequest")
                    .toString());
            dataHolder.updateOrderState(orderId, state);
        }
    }

    protected void refreshMapView() {
        // Only flags the map for a full refresh; the map child decides when to redraw.
        mapController.markNeedFullRefresh();
    }

    private String getDefaultCarId(BtsDetailModel model) {
        // Returns an empty string unless defaultSelect is a valid index: with two cars, 1 gives
        // the second car's id and 2 gives an empty string.
        String currentCarId = "";
        if (model != null && model.orderInfo != null
                && model.orderInfo.departureConfig != null
                && model.orderInfo.departureConfig.confirmCarCardInfo != null) {
            int position = model.orderInfo.departureConfig.confirmCarCardInfo.defaultSelect;
            List<BtsDepartureConfig.ConfirmCarCardInfo.DriverCarInfo> driverCarInfoList =
                    model.orderInfo.departureConfig.confirmCarCardInfo.driverCarInfos;
            if (position >= 0 && driverCarInfoList.size() > position) {
                currentCarId = driverCarInfoList.get(position).carId;
            }
        }
        return currentCarId;
    }

    public BtsMapController getMapController() {
        return mapController;
    }

    public void finishMapNavi() {
        // Stops navigation only when it is showing, and never finishes the page itself.
        if (isMapShowing()) {
            mapController.stopNavi();
        }
    }

    @Override
    public void onViewAttached(View anchor) {

        // Needs a loaded model and a safeAssistant block; each call builds a fresh popup at the
        // anchor, and its actions return through handleUserAction, so the safe mode switch ends in
        // changeSafeMode.
        if (getDetailStore().getDetailModel() == null) {
            return;
        }
        LogUtils2.info("onSafeAssistant");
        BtsDetailModel.SafeAssistant safeAssistant = getDetailStore().getDetailModel().safeAssistant;
        if (safeAssistant != null) {
            safeAssistantView = new SafeAssistantPopup(getHostActivity(), safeAssistant, anchor, getDetailStore().getOrderId());
            safeAssistantView.setListener(new SafeAssistantPopup.ActionListener() {
                @Override
                public void onActionSelected(BtsDetailModel.UserAction action) {
                    handleUserAction(action);
                }
            });
            safeAssistantView.show();
        }
    }

    // 改变安全模式接口
    private void changeSafeMode(final BtsDetailModel.UserAction action) {
        if (action != null) {
            // enable is the current setting, so the request asks for the opposite and is_open
            // reports 2 when it was on, 1 when off.
            final boolean enable = action.enable;
            OmegaTracker.createEventBuilder("beat_*_safe_mode_ck")
                    .add("order_id", getDetailStore().getOrderId())
                    .add("status", getDetailStore().getStatus())
                    .add("is_open", enable ? 2 : 1)
                    .add("status", getStatusCode())
                    .report();

            BtsSafeAssistantRequest request = new BtsSafeAssistantRequest(!enable, getDetailStore().getOrderId());
            request.setIsoCode(getDetailStore().getState().cityName);
            LoadingCallback callback = new LoadingCallback<BtsSafeModeResult>(getHostActivity(), "dlg_safe_change") {
                @Override
                public void onSuccess(@Nullable BtsSafeModeResult result) {
                    // Success closes the popup, shows the server toast if any, and refetches with
                    // state 8, which shows only the loading overlay.
                    if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                        LogUtils2.info("changeSafeMode onSuccess");
                        if (safeAssistantView != null) {
                            safeAssistantView.dismiss();
                        }
                        if (result != null && !TextUtils.isEmpty(result.toast)) {
                            ToastHelper.showShortCompleted(getHostActivity(), result.toast);
                        }
                        setPageState(8);
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    LogUtils2.info("changeSafeMode onFail");
                    // The switch is put back to its earlier value, and a generic network message
                    // stands in when the error is empty.
                    if (safeAssistantView != null && safeAssistantView.isShowing()) {
                        safeAssistantView.setSwitchSelected(enable);
                    }

                    String errmsg = TextUtils.isEmpty(error) ?
                            ResourceStrings.getString2(R.string.bts_common_net_fail_tip) : error;
                    ToastHelper.showShortInfo(getHostActivity(), errmsg);
                }

                @Override
                public void onFailure(BtsSafeModeResult result) {
                    // A null failure result is reported as errno -1 with no message, so the
                    // generic text is shown.
                    if (result != null) {
                        onError(result.errNo, result.errMsg);
                    } else {
                        onError(-1, null);
                    }
                }
            };
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSafeModeResult>(callback) {
            });
        }
    }


    //-------------------------------------
    //-------------地图事件同步-------------
    //-------------------------------------

    // mapcallback implementations

    @Override
    public void onMapClicked() {

    }

    /**
     * This and the other map callbacks here have empty bodies, so map events have no effect at
     * this level.
     */
    @Override
    public void onRelocateRequested() {

    }

    @Override
    public void onRouteResetRequested() {

    }

    @Override
    public void onZoomRequested() {

    }

    @Override
    public void onLatitudeChanged(double lat) {

    }

    @Override
    public void onLongitudeChanged(double lng) {

    }

    @Override
    public void onNaviTypeIndexChanged(BtsNaviTypeModel currentType, int index) {

    }

    @Override
    public void onElementsRefresh() {

    }

    @Override
    public void onNaviTypeChanged(BtsNaviTypeModel model) {

    }

    // external callback implementations

    public void selectCoupon(String couponId) {
        // A coupon chosen before the pay popup exists is not stored anywhere.
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("selectCoupon->").append(couponId).toString());
        if (payDialog != null) {
            payDialog.updateCouponId(couponId);
        }
    }

    /**
     * Creates the pay popup on first use; data is prepared only when it is not already showing and
     * the order id is non-empty, so repeated calls while it is open are ignored.
     */
    public void startPay(int scene, BtsPayInfo payInfo) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("startPay->").append(scene).toString());
        if (payDialog == null) {
            payDialog = new PayPopupView(pageActivity);
        }
        if (!payDialog.isShowing2() && !TextUtils.isEmpty(dataHolder.getOrderId())) {
            payDialog.setIsoCode(dataHolder.getState().cityName);
            payDialog.prepareData(dataHolder.getOrderId(), scene, payInfo);
        }
    }

    @Override
    public EventBus getEventBus() {
        // Returns the default bus stored by the constructor, the same one this controller is
        // registered on.
        return eventBus;
    }
}
