/*
 * Renders a pack order detail page over a map, where a scrollable card switches between a half
 * layout (config 1) and a full layout (config 2), and the store's model drives the card, bottom
 * bar, alerts and close events. Data comes in through onDataUpdated to showDetail. Push messages,
 * EventBus events and invite results all lead to refreshDetail, which reloads the store at once
 * when the activity is resumed and otherwise defers the reload to onResume through pendingRefresh.
 * The bottom bar action runs the invite flow: an optional one-time packing guide, an optional
 * safety confirmation, then a PackInviteRequest whose callbacks may retry with confirm parameters,
 * adopt a new route id, toast, refresh or open a jump URL. Scroll callbacks fade views by scroll
 * progress and toggle altRoute, which selects the value getRouteId returns.
 */
package com.didi.carmate.detail.ft;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.beatles.im.access.callback.MapCallbackProvider;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.mvvm.map.BtsMapVm;
import com.didi.carmate.common.net.http.BtsHttpCallback;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView;
import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.common.widget.BtsScrollDynamicView;
import com.didi.carmate.common.widget.OrderInviteHandler;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.base.v.c.BtsBaseMapFeatC;
import com.didi.carmate.detail.cm.v.c.BtsTrafficFeatC;
import com.didi.carmate.detail.net.DetailNetCallback;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.pre.pack.m.PackInviteRequest;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackInviteResultModel;
import com.didi.carmate.detail.pre.pack.m.store.PackPreStore;
import com.didi.carmate.detail.pre.pack.v.v.BtsPackBottomBar;
import com.didi.carmate.detail.pre.pack.v.v.BtsPackCardView;
import com.didi.carmate.detail.pre.pack.v.v.BtsPackUserInfoView;
import com.didi.carmate.detail.pre.pack.vm.PackPreVm;
import com.didi.carmate.detail.view.widget.PackingGuideDialog;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包车订单详情
 */
public class BtsFeatPackDC extends BtsBaseMapFeatC<BtsPackDetailModel, PackPreStore, PackPreVm> implements MapCallbackProvider, BtsScrollDynamicView.ScrollListener {
    /**
     * Set by refreshDetail when a reload arrives while the activity is not resumed; onResume
     * clears it and performs the single deferred refresh, so several missed pushes collapse into
     * one reload.
     */
    private boolean pendingRefresh = false;

    /**
     * Called by onBackClick only when the card is not in config 2, so the host decides what a real
     * back press does.
     */
    public interface BackListener {
        void onBack();
    }

    private View rootView;
    private BtsScrollDynamicView dynamicView;
    protected BtsPackCardView cardView;
    private View psgInfoCardBg;
    private BtsPackBottomBar bottomBar;

    private View backBtn;

    private BtsSafeGuardView safeGuardView;
    private View safeLayout;
    private View backBg;
    private View backBgView;
    private View safeWholeBgLayout;
    private View safeWholeLayout;

    private BackListener backListener;

    /**
     * Held as fields so that onDestroy2 unregisters the same listener instances that onCreate2
     * registered.
     */
    private PushManager.PushMsgListener<BtsInviteChangeMsg> inviteChangeListener = this::onInviteChanged;
    private PushManager.PushMsgListener<BtsDrvOrderStatusChangedMsg> orderStatusListener = this::onOrderStatusChanged;

    /**
     * Last card half height handled by onLayoutFinished; it starts at 0, so the first layout with
     * a non-zero half height is always processed and later layouts with the same height are
     * skipped.
     */
    private int lastHalfHeight;

    private BtsLocationView locationView;
    private View bottomHolderView;

    public BtsFeatPackDC(DetailContext context, BackListener backListener) {
        super(context);
        this.backListener = backListener;
    }

    private void onInviteChanged(BtsInviteChangeMsg msg) {
        refreshDetail();
    }

    private void onOrderStatusChanged(BtsDrvOrderStatusChangedMsg msg) {
        // Refreshes only when the push is for this route and its id matches a pack card in the
        // current model; pushes for other routes or for orders not on this page are ignored, as is
        // everything before the first model arrives.
        if (TextUtils.equals(msg.routeId, getStore2().getRouteId())
                && getStore2().getModel() != null
                && getStore2().getModel().getPackCardById(msg.id) != null) {
            refreshDetail();
        }
    }

    /**
     * Map margin equals the visible half-card height plus the bottom bar height, e.g. 400 + 120 =
     * 520 pixels.
     */
    public int pushMapMargin() {
        return cardView.getHalfHeight() + bottomBar.getBarHeight();
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        // The guard prevents a second EventBus registration if onCreate2 runs again on the same
        // instance.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        PushManager.getInstance().register(inviteChangeListener, BtsInviteChangeMsg.class);
        PushManager.getInstance().register(orderStatusListener, BtsDrvOrderStatusChangedMsg.class);

    }

    @Override
    protected int getLayoutId() {
        return DetailResources.Layout.bts_pre_drv_pack_order_detail_fragment;
    }

    @Override
    protected View[] getOverlayViews() {
        return new View[]{backBtn};
    }

    @Override
    protected void onAttached() {
        Logger.log().info("BtsFeatPackDC", "onAdded");
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFitsSystemWindows(true);
        rootView = view;
        Logger.log().info("BtsFeatPackDC", "onViewCreated start");
        dynamicView = view.findViewById(DetailResources.Id.detail_dynamic_view);
        cardView = view.findViewById(DetailResources.Id.bts_pack_card_view);
        psgInfoCardBg = view.findViewById(DetailResources.Id.bts_psg_info_card_bg);
        bottomBar = view.findViewById(DetailResources.Id.bts_pack_bottom_bar);
        // Card and bottom bar stay hidden until showDetail has a model to bind.
        ViewUtils.hide(new View[]{cardView, bottomBar});
        backBtn = view.findViewById(DetailResources.Id.detail_back_btn);
        backBg = view.findViewById(DetailResources.Id.detail_back_bg);
        backBgView = view.findViewById(DetailResources.Id.detail_back_bg_view);
        safeLayout = view.findViewById(DetailResources.Id.detail_safe_layout);
        safeWholeBgLayout = view.findViewById(DetailResources.Id.detail_safe_whole_bg_layout);
        safeGuardView = view.findViewById(DetailResources.Id.bts_safe_guard);
        safeWholeLayout = view.findViewById(DetailResources.Id.detail_safe_whole_layout);
        locationView = view.findViewById(DetailResources.Id.relocate_view);
        bottomHolderView = view.findViewById(DetailResources.Id.bts_detail_bottom_holder_view);

        // Config 1 is the half layout and config 2 the full layout; onLayoutFinished later
        // replaces config 1 with the measured half height, so its initial value only holds until
        // the first layout.
        dynamicView.bindConfigs(new BtsScrollDynamicView.ScrollConfig[]{
                new BtsScrollDynamicView.ScrollConfig(1, 253, 1),
                new BtsScrollDynamicView.ScrollConfig(2, -1, 1)
        });
        dynamicView.addScrollListener(this);
        Logger.log().info("BtsFeatPackDC", "onViewCreated end");
        bindViews();

        // The traffic child feature needs a ViewGroup parent, so it is added only when the
        // inflated root is one.
        if (view instanceof ViewGroup) {
            addChild(new BtsTrafficFeatC(getActivity(), (ViewGroup) view));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (safeGuardView != null) {
            safeGuardView.show();
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            // Performs the refresh that refreshDetail deferred while the page was in the
            // background.
            getStore2().refresh(1);
        }

        // Besides the base observation, observeModel re-registers the card's callbacks on each
        // resume.
        observeModel();
    }

    private void bindViews() {
        // 安心行程
        safeGuardView.init(true, 4, getStore2().getParams().scene, new GuardView.SafeGuardInfoProvider() {
            @Override
            public String getOrderId() {
                return getStore2().getOrderId();
            }

            @Override
            public String getUserRole() {
                return String.valueOf(getStore2().getRole());
            }

            @Override
            public String getExtra() {
                return null;
            }
        }, null);
        backBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackClick();
            }
        });

        // The location button is bound to the activity-scoped map view model, so it acts on the
        // map shared with other features of the same activity.
        ViewModelProviders.of(getActivity2()).get(BtsMapVm.class).bindLocationView(locationView);
        locationView.setHideWhenRelocate(false);
    }

    @Override
    protected void onDataUpdated(BtsPackDetailModel model, boolean isFirst) {
        super.onDataUpdated(model, isFirst);
        onRender(model, isFirst);
    }

    /** 每次详情更新时渲染, 首次加载时 initiative 为 true. */
    public void onRender(BtsPackDetailModel model, boolean initiative) {
        showDetail(model, initiative);
    }

    /**
     * reset resets altRoute before the null check, so a first load clears it even without a model.
     * For a model, the route update event is posted first, then the jump URL and alert, then the
     * views are bound, and the close check runs last on the store state.
     */
    public void showDetail(BtsPackDetailModel model, boolean reset) {
        if (reset) {
            altRoute = false;
        }
        if (model == null) {
            return;
        }
        EventBusHelper.getInstance().post(new OrderRouteEvents.RouteDetailUpdate(getStore2().getRouteId(),
                getStore2().getOrderId(), getStore2().getPackId()));
        openJumpUrl(model.jumpUrl);

        showAlert(model.alertInfo);

        // 底部气泡提示
        if (model.bottomTips != null) {
            ViewUtils.show(bottomBar);
            bottomBar.bindTips(model.bottomTips, createBottomClickListener());
        } else {
            ViewUtils.hide(bottomBar);
        }
        // 更新详情页
        ViewUtils.show(cardView);
        cardView.bind(model, pushBestMapMargin(), createCardListener(), createAlphaClickListener());

        if (safeGuardView != null) {
            safeGuardView.show();
        }
        // Runs after binding so the map margin uses the card's newly bound size.
        refreshMapMargin();
        checkAndClose();
    }

    private View.OnClickListener createAlphaClickListener() {
        return new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Reacts only to a fully opaque view; while the scroll fade leaves it partly
                // transparent, a click does not expand the card to config 2.
                if (v.getAlpha() == 1.0F) {
                    dynamicView.moveToConfig(2);
                }
            }
        };
    }

    private void openJumpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Dispatcher.getInstance().dispatch(getActivity(), url);
        }
    }

    private void showAlert(final BtsAlertInfo alertInfo) {
        if (alertInfo == null || getActivity2() == null) {
            return;
        }
        // Only the confirm action with goType "close_self" acts: it broadcasts the close and a
        // detail refresh, then finishes this activity. Any other goType is just logged; show and
        // cancel do nothing.
        AlertDialogHelper.show(getActivity2(), alertInfo, "bts_pack_alert", new AlertDialogHelper.AlertListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.equals("close_self", alertInfo.goType) && getActivity2() != null) {
                    Logger.log().info("BtsFeatPackDC", "close self");
                    EventBusHelper.getInstance().post(new OrderRouteEvents.OrderCloseEvent(getStore2().getRouteId(),
                            getStore2().getPackId(), getStore2().getSourceType()));
                    EventBusHelper.getInstance().post(new OrderRouteEvents.DetailRefreshEvent());
                    getActivity2().finish();
                    return;
                }
                Logger.log().warn("BtsFeatPackDC",
                        StringUtils2.concat("submit click but not close, type = ", alertInfo.goType));
            }

            @Override
            public void onShow(CommonDialog dialog) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 必要的时候，直接通知feat关闭所有activity
     */
    private void checkAndClose() {
        if (getStore2().isClosed()) {
            EventBusHelper.getInstance().post(new OrderRouteEvents.OrderCloseEvent(getStore2().getRouteId(),
                    getStore2().getPackId(), getStore2().getSourceType()));
            return;
        }
        BtsPackDetailModel model = getStore2().getModel();
        if (model != null && model.isInValid()) {
            EventBusHelper.getInstance().post(new OrderRouteEvents.OrderCloseEvent(getStore2().getRouteId(),
                    getStore2().getPackId(), getStore2().getSourceType()));
        }
    }

    protected BtsPackCardView.PriceListener createCardListener() {
        return null;
    }

    /**
     * The listener builds an OrderInviteHandler for the tapped order and passes the current
     * getRouteId value with the order and invite statuses converted to strings; a null order info
     * is logged and ignored.
     */
    protected BtsPackUserInfoView.ItemClickListener pushBestMapMargin() {
        return new BtsPackUserInfoView.ItemClickListener() {
            @Override
            public void onClick(String skey, BtsOrderInfo orderInfo, BtsPackDetailModel.InviteInfo inviteInfo) {
                if (orderInfo == null) {
                    Logger.log().error("order info is null!");
                    return;
                }
                OrderInviteHandler handler = new OrderInviteHandler(getActivity2(), orderInfo.id, skey);
                handler.handle(getRouteId(), StringUtils2.concat(Integer.valueOf(orderInfo.status)),
                        StringUtils2.concat(Integer.valueOf(inviteInfo.status)));
            }
        };
    }

    protected BtsPackBottomBar.OnBottomClickListener createBottomClickListener() {
        return new BtsPackBottomBar.OnBottomClickListener() {
            @Override
            public void onBottomClick(BtsUserAction action) {
                handleInvite();
            }
        };
    }

    /**
     * Without a packing type the invite is sent at once. Otherwise a per-user, per-type counter
     * decides whether the guide dialog comes first.
     */
    private void handleInvite() {
        BtsPackDetailModel model = getStore2().getModel();
        if (model == null) {
            return;
        }

        if (model.packingInfo == null || TextUtils.isEmpty(model.packingInfo.showPackingType)) {
            doInvite();
            return;
        }

        // The storage key joins the prefix, the packing type and the user id, so each user sees
        // each packing type's guide separately; the default of 0 means never shown.
        int times = Logger.storage().getInt(this, StringUtils2.concat("bts_pack_invite_guide_",
                model.packingInfo.showPackingType, LoginHelperFactory.getInstance().getUid()), 0);
        // Example: first tap, times is 0, so the dialog opens and 1 is stored; later taps read 1
        // and go straight to doInvite. The counter is written when the dialog is shown, so
        // dismissing it without confirming still counts.
        if (times <= 0) {
            String btnText = null;
            // The dialog's button label is the bottom tip button text, falling back to its title
            // message when the text is empty, and null when there is no button.
            if (model.bottomTips != null && model.bottomTips.button != null) {
                btnText = model.bottomTips.button.text;
                if (TextUtils.isEmpty(btnText) && model.bottomTips.button.title != null) {
                    btnText = model.bottomTips.button.title.message;
                }
            }
            final PackingGuideDialog packingGuideDialog = new PackingGuideDialog(getActivity2(), btnText,
                    model.packingInfo.showPackingType);
            packingGuideDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doInvite();
                    packingGuideDialog.dismiss();
                }
            });
            packingGuideDialog.show();
            Logger.storage().putInt(this, StringUtils2.concat("bts_pack_invite_guide_",
                    model.packingInfo.showPackingType, LoginHelperFactory.getInstance().getUid()), times + 1);
        } else {
            doInvite();
        }
    }

    /**
     * The safety alert comes before the request unless it was already confirmed on this page.
     */
    private void doInvite() {
        if (needSafeConfirm()) {
            showSafeAlert();
        } else {
            requestInvite((String) null);
        }
    }

    /**
     * Stores confirmParams in the field first, so retry and reconfirm paths resend the same value.
     * Nothing is sent when the route or pack id is empty.
     */
    private void requestInvite(String confirmParams) {
        this.confirmParams = confirmParams;
        if (TextUtils.isEmpty(getStore2().getRouteId()) || TextUtils.isEmpty(getStore2().getPackId())) {
            Logger.log().error("route or pack id is null");
            return;
        }
        // Holds the latest response so the alert confirm and cancel callbacks, which receive only
        // the alert info, can still process the invite result.
        final BtsPackInviteResultModel[] holder = new BtsPackInviteResultModel[1];
        DetailNetCallback<BtsPackInviteResultModel> callback = new DetailNetCallback<BtsPackInviteResultModel>(getActivity2()) {
            @Override
            public void onSuccess(BtsPackInviteResultModel data) {
                // On success the route change is applied before the base handling; on error it is
                // applied after the base handling.
                holder[0] = data;
                checkRouteChange(data);
                super.onSuccess(data);
            }

            @Override
            public void onError(int errNo, String errMsg, BtsPackInviteResultModel data) {
                holder[0] = data;
                super.onError(errNo, errMsg, data);
                checkRouteChange(data);
            }

            @Override
            protected void onFail(int errNo, String errMsg, BtsPackInviteResultModel data) {
                super.onFail(errNo, errMsg, data);
                handleInviteResult(data);
            }

            @Override
            protected boolean interceptError(FragmentActivity activity, BtsPackInviteResultModel data, int errno, String errmsg) {
                // The shared intercept handling gets the first chance with the response's own
                // intercept, alert, error and trace fields; returning true stops the default error
                // handling.
                if (BtsHttpCallback.handleIntercept(getHostActivity(), data.interceptInfo, data.alertInfo, data.errNo,
                        data.errMsg, data.traceId)) {
                    return true;
                }
                return super.interceptError(activity, data, errno, errmsg);
            }

            public void checkRouteChange(BtsPackInviteResultModel data) {
                // Switches the page to the route id returned by the server when it is non-empty
                // and differs from the current one. The safe guard is hidden, the store updated,
                // and route change and refresh events are broadcast with the source id from the
                // page params.
                if (!TextUtils.isEmpty(data.routeId) &&
                        !TextUtils.equals(getStore2().getRouteId(), data.routeId)) {
                    safeGuardView.hide();
                    getStore2().setRouteId(data.routeId);
                    EventBusHelper.getInstance().post(new OrderRouteEvents.RouteChangeEvent(
                            getStore2().getParams().sourceId, data.routeId));
                    EventBusHelper.getInstance().post(new OrderRouteEvents.DetailRefreshEvent());
                }
            }
        };

        final BtsHttpCallback httpCallback = new BtsHttpCallback(getActivity()) {
            @Override
            public boolean isDefaultHandled() {
                // Returning false means the default handling is not applied; actions run only
                // through handleAction and the state listener below.
                return false;
            }
        };
        httpCallback.setStateListener(new BtsHttpCallback.BtsHttpStateListener() {
            @Override
            public void onConfirmParams(String skey) {
                super.onConfirmParams(skey);
                // A confirm key from the server replaces the stored confirm params, and onRetry
                // then resends the request with it.
                BtsFeatPackDC.this.confirmParams = skey;
            }

            @Override
            public void onRetry() {
                super.onRetry();
                requestInvite(BtsFeatPackDC.this.confirmParams);
            }

            @Override
            public void onOpenUrl(FragmentActivity activity, String url) {
                Dispatcher.getInstance().dispatch(activity, url);
            }

            @Override
            public void onClose() {
                getActivity().finish();
            }
        });
        callback.setResultListener(new DetailNetCallback.ResultListener<BtsPackInviteResultModel>() {
            @Override
            public void onResult(BtsPackInviteResultModel model) {
                super.onResult(model);
                handleInviteResult(model);
            }

            @Override
            public void onDialog(CommonDialog dialog) {
                super.onDialog(dialog);
            }

            @Override
            public void onConfirm(BtsAlertInfo alertInfo) {
                super.onConfirm(alertInfo);
                // A non-empty confirmParams triggers a new request; the held result is still
                // processed and the confirm action dispatched, so both happen on one confirm.
                if (!TextUtils.isEmpty(alertInfo.confirmParams)) {
                    requestInvite(alertInfo.confirmParams);
                }
                handleInviteResult(holder[0]);
                httpCallback.handleAction(getActivity(), alertInfo.goType, alertInfo.goUrl,
                        alertInfo.confirmCloseSelf, alertInfo.confirmParams);
            }

            @Override
            public void onCancel(BtsAlertInfo alertInfo) {
                super.onCancel(alertInfo);
                // Cancel processes the held result and then dispatches the cancel type, URL, close
                // flag and params.
                handleInviteResult(holder[0]);
                httpCallback.handleAction(getActivity(), alertInfo.cancelType, alertInfo.cancelUrl,
                        alertInfo.cancelCloseSelf, alertInfo.cancelParams);
            }
        });
        String routeExtra = getStore2().getParams().routeExtra;
        String hitchRouteExtra = null;
        // The model's extraParams wins when non-empty; otherwise the route extra from the page
        // params is sent, and it may also be null.
        if (getStore2().getModel() != null && !TextUtils.isEmpty(getStore2().getModel().extraParams)) {
            hitchRouteExtra = getStore2().getModel().extraParams;
        }
        PackInviteRequest request = new PackInviteRequest(getStore2().getRouteId(), getStore2().getPackId(),
                confirmParams, hitchRouteExtra == null ? routeExtra : hitchRouteExtra, getStore2().getParams().scene);
        Logger.net().send(request, callback);
    }

    private void refreshDetail() {
        // Reloads only when the activity is resumed; otherwise the reload waits for onResume.
        if (getActivity2() != null && getActivity2().isActivityResumed()) {
            getStore2().refresh(1);
        } else {
            pendingRefresh = true;
        }
    }


    /**
     * A null result does nothing. Otherwise toast, refresh and jump are each independent and gated
     * by their own field.
     */
    private void handleInviteResult(BtsPackInviteResultModel model) {
        if (model == null) {
            return;
        }
        showSuccessToast(model);
        refreshIfNeeded(model);
        openJump(model);
    }

    private void showSuccessToast(BtsPackInviteResultModel model) {
        if (TextUtils.isEmpty(model.successMsg)) {
            return;
        }
        ToastUtils.showInfo(getActivity(), model.successMsg);
    }

    private void refreshIfNeeded(BtsPackInviteResultModel model) {
        // Only a notRefresh value of 0 triggers a reload; any other value keeps the current
        // detail.
        if (model.notRefresh == 0) {
            refreshDetail();
        }
    }

    private void openJump(BtsPackInviteResultModel model) {
        if (TextUtils.isEmpty(model.jumpUrl)) {
            return;
        }
        Dispatcher.getInstance().dispatch(getActivity(), model.jumpUrl);
    }

    protected String getRouteId() {
        // altRoute true gives "320" and false gives "320_1"; onScrollChanged and showDetail set
        // the flag.
        return altRoute ? "320" : "320_1";
    }

    /** 当前页面: 半屏与全屏同 getRouteId. */
    protected String getCurrentPage() {
        return getRouteId();
    }

    private String confirmParams;


    /**
     * Set when the user confirms the safety alert, so needSafeConfirm skips it for later invites
     * on this page; cancelling resets it so the alert shows again next time.
     */
    private boolean inviteSafeAlertShown = false;

    private void showSafeAlert() {
        // Without a safety alert in the model the request goes out directly with no confirm
        // params.
        if (getStore2().getModel() == null
                || getStore2().getModel().inviteConfirm == null
                || getStore2().getModel().inviteConfirm.safeAlert == null) {
            requestInvite((String) null);
            return;
        }
        AlertDialogHelper.show(getActivity2(), getStore2().getModel().inviteConfirm.safeAlert, "bts_pack_safe_chair",
                new AlertDialogHelper.AlertListener() {
                    @Override
                    public void onConfirm() {
                        inviteSafeAlertShown = true;
                        requestInvite((String) null);
                    }

                    @Override
                    public void onCancel() {
                        inviteSafeAlertShown = false;
                    }

                    @Override
                    public void onShow(CommonDialog dialog) {
                    }
                });
    }

    private boolean needSafeConfirm() {
        // True only when the alert has not yet been confirmed and the model carries
        // inviteConfirm.safeAlert.
        if (inviteSafeAlertShown) {
            return false;
        }
        return getStore2().getModel() != null
                && getStore2().getModel().inviteConfirm != null
                && getStore2().getModel().inviteConfirm.safeAlert != null;
    }

    private boolean altRoute;

    protected void setAltRoute(boolean isAlt) {
        altRoute = isAlt;
    }

    @Override
    public void onLayoutFinished() {
        // The bar height is read before the early return but used only when the half height
        // changed.
        int halfHeight = cardView.getHalfHeight();
        int barHeight = bottomBar.getBarHeight();
        if (lastHalfHeight == halfHeight) {
            return;
        }
        lastHalfHeight = halfHeight;
        Logger.log().info("BtsFeatPackDC", "onLayoutView");

        // 设置dynamicView的上边距
        RelativeLayout.LayoutParams dynamicLP = (RelativeLayout.LayoutParams) dynamicView.getLayoutParams();
        // Example: top height 120 plus top padding 24 gives 144; the safe layout is padded down
        // 144 and the dynamic view pulled up by a top margin of -144, which onScrollChanged later
        // reads back as srcMargin.
        int startMargin = cardView.getTopHeight() + cardView.getPaddingTop();

        safeWholeLayout.setPadding(0, startMargin, 0, 0);
        dynamicLP.topMargin = -startMargin;
        dynamicView.setLayoutParams(dynamicLP);

        // Config 1 now stops at the measured half height plus the card's top padding rather than
        // the initial value.
        dynamicView.updateConfig(new BtsScrollDynamicView.ScrollConfig(1,
                cardView.getHalfHeight() + cardView.getPaddingTop(), 1));


        notifyBottomHeightChanged(halfHeight + barHeight);
    }

    /**
     * Remembers the last edge reached in config 2 (1 when y is 0, 2 when y equals styleTop) so
     * setAltRoute runs only when the edge changes, not on every callback.
     */
    private int scrollState;

    @Override
    public void onScrollChanged(int style, int styleTop, int y, int state, boolean fromTouch) {
        // Only settled scroll callbacks (state 1) in config 2 switch altRoute: reaching y ==
        // styleTop sets it false and y == 0 sets it true.
        if (style == 2) {
            if (state == 1) {
                if (styleTop == y) {
                    if (scrollState != 2) {
                        scrollState = 2;
                        setAltRoute(false);
                    }
                } else if (y == 0) {
                    if (scrollState != 1) {
                        scrollState = 1;
                        setAltRoute(true);
                    }
                }
            }
        }
        if (style == 2) {
            int srcMargin = Math.abs(((RelativeLayout.LayoutParams) dynamicView.getLayoutParams()).topMargin);
            // Progress is measured from the layout's own top, excluding the negative margin.
            // Example: styleTop 800 and margin -200 give orgStyleTop 600; y = 450 gives anchor
            // 0.75 and y = 900 clamps to 1.
            int orgStyleTop = styleTop - srcMargin;
            // 0 at the half style, 1 at the full style
            float anchor = (orgStyleTop <= 0) ? 1 : ((float) y) / orgStyleTop;
            if (anchor > 1) {
                anchor = 1;
            }
            // The half view fades out over the first half of the progress and the full view fades
            // in over the second. Example: anchor 0.75 gives full alpha 0.5 and half alpha 0;
            // anchor 0.25 gives half alpha 0.5 and full alpha 0.
            if (anchor > 0.5) {
                cardView.getFullView().setAlpha((float) ((anchor - 0.5) / 0.5));
                cardView.getHalfView().setAlpha(0);
            } else {
                cardView.getHalfView().setAlpha((float) ((0.5 - anchor) / 0.5));
                cardView.getFullView().setAlpha(0);
            }
            if (anchor != 0) {
                // The safety layout hides when it no longer fits the space left above the card,
                // fades linearly for y from 100 to 200 (y = 150 gives 0.5), stays hidden past 200
                // or at full progress, and is opaque below 100 or at zero progress. For y between
                // 100 and 200 at anchor 1 none of the branches sets its alpha, so it keeps its
                // previous value.
                if (safeLayout.getHeight() > orgStyleTop - y) {
                    safeLayout.setAlpha(0);
                } else if (y >= 100 && y <= 200 && anchor < 1) {
                    safeLayout.setAlpha((200 - y) / 100.0F);
                } else if (y >= 100 && anchor != 0) {
                    if (y > 200 || anchor == 1) {
                        safeLayout.setAlpha(0);
                    }
                } else {
                    safeLayout.setAlpha(1);
                }
            } else {
                safeLayout.setAlpha(1);
            }

            if (cardView.getAnchor() != null) {
                cardView.getAnchor().setAlpha(1 - anchor);
            }

            Drawable d = safeWholeBgLayout.getBackground().mutate();
            // Backgrounds and status bar share one alpha, e.g. anchor 0.75 gives (int) 191.25 =
            // 191. mutate keeps these alpha changes from applying to other users of the same
            // drawables.
            int alpha = (int) (255 * anchor);
            d.setAlpha(alpha);
            psgInfoCardBg.getBackground().mutate().setAlpha(alpha);
            // 返回按钮渐变动画效果
            this.backBtn.setRotation(-90 * anchor);
            backBg.setAlpha(1 - anchor);
            backBgView.setAlpha(anchor);
            StatusBarUtil.setStatusBarColor(getActivity2(), true, Color.argb(alpha, 255, 255, 255));
        }
    }

    /**
     * Only logs the new height and recomputes the map margin; the value passed is used for the log
     * alone.
     */
    private void notifyBottomHeightChanged(int h) {
        Logger.log().info("BtsFeatPackDC",
                StringUtils2.concat("notifyBottomHeightChanged, halfHeight: ", Integer.valueOf(h)));
        refreshMapMargin();
    }

    @Override
    protected View getTopView() {
        return safeGuardView;
    }

    @Override
    protected View getBottomView() {
        return bottomHolderView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onReconfirmOp(OrderRouteEvents.ReconfirmOpEvent event) {
        // Type 38 resends with the stored confirm params. Type 30 first replaces them with the
        // event data when that data is non-empty, then resends.
        if (event.op.type == 38) {
            Logger.log().info("BtsFeatPackDC", "onReconfirmOp");
            requestInvite(confirmParams);
        }
        if (event.op.type == 30) {
            if (!TextUtils.isEmpty(event.op.data)) {
                confirmParams = event.op.data;
            }
            requestInvite(confirmParams);
        }
    }


    @Override
    public boolean handleBackPressed() {
        return handleBackPressed2();
    }

    /**
     * In config 2 back collapses the card to config 1 and consumes the event; in any other state
     * it returns false so the caller handles back normally.
     */
    public boolean handleBackPressed2() {
        if (dynamicView.getCurrentConfig() != null
                && dynamicView.getCurrentConfig().getId() == 2) {
            Logger.log().info("BtsFeatPackDC", StringUtils2.concat("onBackPressed style ", Integer.valueOf(2)));
            dynamicView.moveToConfig(1);
            return true;
        }
        return false;
    }

    public boolean isHalfStyle() {
        return dynamicView.getCurrentConfig() != null
                && dynamicView.getCurrentConfig().getId() == 1;
    }

    protected void onHalfStyleChanged(boolean isHalfStyle) {

    }

    @Override
    protected void observeModel() {
        super.observeModel();
        if (cardView != null) {
            cardView.refreshCallbacks();
        }
    }

    @Override
    public Class<PackPreVm> getVmClass2() {
        return PackPreVm.class;
    }

    @Override
    protected String getTag2() {
        return "FeatPackDC";
    }

    private void onBackClick() {
        // The empty branch means a collapse already consumed the click; only an unconsumed click
        // reaches the back listener, if one is set.
        if (handleBackPressed2()) {
            // 抢占消耗事件
        } else {
            if (backListener != null) {
                backListener.onBack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the half or full state on pause to an empty hook that subclasses may override.
        onHalfStyleChanged(isHalfStyle());
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Undoes each registration made in onCreate2.
        EventBusHelper.getInstance().unregister(this);
        PushManager.getInstance().unregister(inviteChangeListener, BtsInviteChangeMsg.class);
        PushManager.getInstance().unregister(orderStatusListener, BtsDrvOrderStatusChangedMsg.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onDetailEnter(OrderRouteEvents.DetailEnterEvent event) {
        // Another detail page entering for the same route finishes this one, so only the newest
        // page for a route stays open.
        if (getStore2() == null || getActivity2() == null) {
            return;
        }
        if (TextUtils.equals(event.routeId, getStore2().getRouteId())) {
            getActivity2().finish();
        }
    }
}
