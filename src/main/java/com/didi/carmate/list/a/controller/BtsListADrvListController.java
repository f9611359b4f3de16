/*
 * Runs the driver's wait-list screen for one route: it loads pages of ride cards through
 * BtsListADrvStore and draws them in a swipe-to-refresh RecyclerView under a collapsible route
 * info bar, with a cart ball, a gray "reload" bar and full-page views for a timed-out or closed
 * route. Store callbacks arrive in onSuccess and onFailure, which dispatch on the result's type
 * code to page, load-more, cancel-check and stop-carpool handlers. Pushes, event-bus posts,
 * detail-page listeners and publish listeners either reload the list, show the reload bar, update
 * the cart or finish the activity. Listeners registered in the constructor are removed again in
 * onDestroy. Most user actions also report a trace event tagged with the route id.
 */
package com.didi.carmate.list.a.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.addr.service.AddressService;
import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.bus.LiveEventBus;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsAddConfigurationResult;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.operation.report.MisReporter;
import com.didi.carmate.common.pre.widget.PreDialogHelper;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.PushMsgReporter;
import com.didi.carmate.common.push.model.BtsDrvInviteReadMsg;
import com.didi.carmate.common.push.model.BtsDrvWaitListChangedMsg;
import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsDrvRouteTimeOutMsg;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.push20.handle.AttrsBuilder;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.shadow.view.BtsSafeGuardView;
import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.common.widget.swipetorefresh.OnLoadMoreListener;
import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult;
import com.didi.carmate.detail.a.DetailService;
import com.didi.carmate.detail.a.listener.DetailStateObserver;
import com.didi.carmate.framework.async.AsyncTaskUtils;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.pipe.EventDeclare;
import com.didi.carmate.gear.pipe.PipeDispatcher;
import com.didi.carmate.gear.pipe.PipeEvent;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.card.BtsListSafeTaskCard;
import com.didi.carmate.list.a.item.CartItemViewModel;
import com.didi.carmate.list.a.model.BtsListADrvCancelCheckModel;
import com.didi.carmate.list.a.model.BtsListADrvItemInfo;
import com.didi.carmate.list.a.model.BtsListADrvLoadMore;
import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;
import com.didi.carmate.list.a.model.BtsListADrvPageModel;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.list.a.store.BtsListADrvStore;
import com.didi.carmate.list.util.BtsListDrvModifyInfoHelper;
import com.didi.carmate.list.util.DrvListPushHandler;
import com.didi.carmate.list.util.ListLoadingHelper;
import com.didi.carmate.list.util.OrderTraceUtils;
import com.didi.carmate.list.util.SeatPickerListener;
import com.didi.carmate.list.util.ViewedRecorder;
import com.didi.carmate.list.vholder.AutoInviteBannerViewHolder;
import com.didi.carmate.list.vholder.DrvItemViewHolder;
import com.didi.carmate.list.vholder.FilterBarViewHolder;
import com.didi.carmate.list.vholder.HighlightBannerViewHolder;
import com.didi.carmate.list.vholder.PackListViewHolder;
import com.didi.carmate.list.vholder.TitleViewHolder;
import com.didi.carmate.list.a.widget.BtsListDrvNotificationGuideView;
import com.didi.carmate.list.a.widget.BtsListDrvRouteInfoBar;
import com.didi.carmate.list.a.widget.BtsListScrollConstraintLayout;
import com.didi.carmate.list.a.widget.RouteAlertDialog;
import com.didi.carmate.list.a.widget.cart.BtsListDrvCartBall;
import com.didi.carmate.list.common.controller.BtsListBaseController;
import com.didi.carmate.list.common.item.CartEntryItem;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.common.store.BtsBaseListStore;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.list.common.util.CarLimitCache;
import com.didi.carmate.list.common.vholder.EmptyViewHolder;
import com.didi.carmate.list.common.vholder.MatchHeightViewHolder;
import com.didi.carmate.list.common.vholder.TipsViewHolder;
import com.didi.carmate.list.common.widget.BtsListTripInfoView;
import com.didi.carmate.list.common.widget.loading.BtsListDrvWaitLoadingView;
import com.didi.carmate.list.common.widget.spinner.BtsSpinnerItem;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.a.PublishEvents;
import com.didi.carmate.publish.a.PublishHelper;
import com.didi.carmate.widget.ui.BtsBlankView;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.PopupView;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen controller that is both the list's data sink and the listener for the many views, helpers
 * and services wired to it, so most public methods here are callbacks rather than entry points.
 */
public class BtsListADrvListController extends BtsListBaseController<BtsListBaseObject> implements
        AddressService.Listener, PushManager.PushMsgListener,
        OnRefreshListener, OnLoadMoreListener,
        DetailStateObserver.InviteStateListener, DetailStateObserver.OrderStatusListener,
        BtsListCartController.CartListener,
        BtsListDrvModifyInfoHelper.SeatUpdateCallback,
        DrvListPushHandler.Callback,
        DrvItemViewHolder.OnItemListener,
        FilterBarViewHolder.Listener,
        AutoInviteBannerViewHolder.Listener,
        HighlightBannerViewHolder.Listener,
        TitleViewHolder.Listener,
        BtsListDrvRouteInfoBar.RouteEventListener, BtsListScrollConstraintLayout.ScrollListener,
        TipsViewHolder.Listener, PublishEvents.RouteListener {

    /**
     * True until the first page model has been handled; it makes the route bar expand once and the
     * route-wait trace fire once per controller.
     */
    private boolean firstLoad = true;
    /**
     * Set when the user drags the list or taps the title arrow; once true, the delayed
     * auto-collapse of the route bar is skipped.
     */
    private boolean hasScrolled = false;
    /**
     * Cleared before every load and set only after a successful load of state 5; the posted
     * runnable in handleDrvList then scrolls the list to the top.
     */
    private boolean pendingScrollTop = false;

    /**
     * Assigned only in parseIntent and read by nearly every method, including the constructor
     * right after super.
     */
    BtsListADrvStore store;
    private SwipeToLoadLayout swipeLayout;
    private SolidRecyclerView recyclerView;
    private CommonDialog loadingDialog;
    private ViewStub timeoutStub;
    private ViewStub closeRouteStub;
    /**
     * 0 until a terminal view is shown, then 1 after the timed-out view and 2 after the
     * route-closed view; each show method returns early only when its own value is already set.
     */
    private byte timeOutState;

    private BtsListDrvCartBall cartBall;
    private FrameLayout cartGuideContainer;

    private SeatPickerListener uiHelper;
    private BtsListDrvModifyInfoHelper modifyInfoHelper;
    private BtsTextView grayBar;

    private BtsListDrvRouteInfoBar routeInfoBar;
    private BtsListScrollConstraintLayout scrollLayout;
    private BtsListDrvWaitLoadingView waitLoadingView;

    /**
     * Main-thread handler used only for the delayed route-bar collapse; onDestroy clears its queue
     * and sets it to null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onResume; onStop subtracts it from the current time to report the stay time.
     */
    private long resumeTime;

    private BtsListCartController cartController;
    /**
     * Holds the op-field pipe task from showOpField until it finishes or clearOpField ends it.
     */
    BtsListBaseController<BtsListBaseObject>.GuideTask opField;

    /**
     * Push handler handed out by getPushHandler; it is dropped in onDestroy, after which
     * getPushHandler returns null.
     */
    private DrvListPushHandler helper;

    /**
     * Stays true until onGuideShown runs; while true, shouldShowSafeGuide always answers true and
     * the op-field task cancels the store's op event instead of posting its own.
     */
    boolean permissionPending = true;

    /**
     * Registered below only for BtsDrvInviteReadMsg, so every message reaching here is cast to
     * that type and routed to the invite-read handler.
     */
    @Override
    public void onMsgReceived(BtsPushMsg msg) {
        onInviteReadMsg((BtsDrvInviteReadMsg) msg);
    }

    /**
     * Wires the controller in a fixed order: the cart controller first, so later code can call it,
     * then the first load, then registration with the detail, publish, push and address services,
     * and finally the auto-invite observer.
     */
    public BtsListADrvListController(BtsBaseOpActivity activity, Intent intent) {
        super(activity, intent);

        // store and cartBall are read here and are assigned only in parseIntent and initContent,
        // so both must already have run by this point.
        TraceService traceService = store.getTraceService();
        cartController = new BtsListCartController(activity, cartBall, store.getListTag(),
                store.getCurrentPage(), store.isOnceAgain(), traceService);
        cartController.setCartListener(this);
        // Swarm routes hide the cart ball and never request cart data; the same check guards every
        // requestCartData call in this class.
        if (!store.isSwarm()) {
            cartController.requestCartData();
        }

        // Initial load with load type 1 and source 1; later reloads use other type and source
        // pairs, such as 2 for pull-to-refresh and 5 for sort or auto-invite changes.
        requestLoad(1, 1);

        DetailService service = ServiceLocator.get(DetailService.class);
        if (service != null) {
            service.addInviteListener((DetailStateObserver.InviteStateListener) this);
            service.addOrderListener((DetailStateObserver.OrderStatusListener) this);
        }

        PublishHelper publishHelper = ServiceLocator.get(PublishHelper.class);
        if (publishHelper != null) {
            publishHelper.addListener(this);
        }

        // The push handler gets this controller as its callback; the matching unregister for the
        // push manager happens in onDestroy.
        helper = new DrvListPushHandler(this);
        PushManager.getInstance().register(this, BtsDrvInviteReadMsg.class);

        uiHelper = new SeatPickerListener();
        modifyInfoHelper = new BtsListDrvModifyInfoHelper(
                this.activity, getPageId(), store.getCurrentPage(), this, uiHelper, traceService);

        AddressService addrHelper = ServiceLocator.get(AddressService.class);
        if (addrHelper != null) {
            addrHelper.addListener(this);
        }
        // The observer is bound to the activity as its owner; each posted auto-invite result goes
        // to handleAutoInviteResult.
        LiveEventBus.DEFAULT.with("drv_auto_invite_result", BtsAddConfigurationResult.class)
                .observe(this.activity, result -> handleAutoInviteResult(result));
        CarLimitCache.init(AppContext.get());
    }

    /**
     * Reloads the list unless the result says no refresh is needed; a null result also triggers
     * the reload, because only a non-null result can opt out.
     */
    private void handleAutoInviteResult(BtsAddConfigurationResult result) {
        if (result != null && !result.isNeedRefresh()) {
            return;
        }
        Logger.log().info("BtsListADrvListControll", "loaddata by auto invite change");
        // Load type 5 with source 4, the same pair that onDrvInviteSuccess uses; a successful
        // type-5 load also scrolls the list back to the top.
        requestLoad(5, 4);
    }

    /**
     * Looks up every view the controller drives and attaches this controller as the listener for
     * the scroll container, swipe layout and route bar; it has to run before any handler touches
     * these fields.
     */
    @Override
    protected void initContent() {
        scrollLayout = activity.findViewById(R.id.bts_list_drv_container);
        scrollLayout.setListener(this);

        swipeLayout = activity.findViewById(R.id.bts_swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        routeInfoBar = activity.findViewById(R.id.bts_list_route_info_bar);
        BtsListTripInfoView tripInfoView = activity.findViewById(R.id.bts_list_trip_info_view);
        routeInfoBar.setTripInfoView(tripInfoView);
        routeInfoBar.setEventListener(this);

        timeoutStub = activity.findViewById(R.id.bts_timeout_stub);
        closeRouteStub = activity.findViewById(R.id.bts_close_route_stub);

        // The cart ball is hidden at once for swarm routes; handleDrvList repeats the same choice
        // each time a page arrives.
        cartBall = activity.findViewById(R.id.bts_list_cart_view);
        if (store.isSwarm()) {
            ViewUtils.hide(cartBall);
        }
        cartGuideContainer = activity.findViewById(R.id.bts_list_cart_view_guide_container);

        // The swipe target is a linear RecyclerView whose adapter binds each view-holder class to
        // its layout and listener in buildAdapter.
        recyclerView = activity.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(buildAdapter());

        // Tapping the gray bar hides it, reloads through refreshList(true) and reports a reload
        // click; showReloadBar is what makes it visible.
        grayBar = activity.findViewById(R.id.bts_gray_bar);
        grayBar.setText(ResUtils.getString(R.string.bts_new_psg_tip));
        grayBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grayBar.setVisibility(View.GONE);
                refreshList(true);

                Logger.trace()
                        .newEvent("beat_d_route_reload_ck")
                        .put("route_id", store.getListTag())
                        .attach(store.getTraceService())
                        .report();
            }
        });

        // The safe-guard provider gives only the route id and returns null for order and invite
        // ids, since this screen is tied to a route rather than an order.
        safeGuardView = (BtsSafeGuardView) activity.findViewById(R.id.bts_safe_guard);
        safeGuardView.init(true, 3,
                store.getKey(),
                new GuardView.SafeGuardInfoProvider() {
                    @Override
                    public String getOrderId() {
                        return null;
                    }

                    @Override
                    public String getInviteId() {
                        return null;
                    }

                    @Override
                    public String getRouteId() {
                        return store.getListTag();
                    }
                }, null);

        // Back in the title bar finishes the activity only if it is not already finishing, and
        // always reports the back click.
        titleBar.setLeftClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                traceBackClick();
            }
        });

        // The wait-loading view shows during loads; showContent and showError hide it again.
        waitLoadingView = activity.findViewById(R.id.bts_list_drv_wait_loading_view);
        waitLoadingView.setEventListener(finishListener);

        // The notification guide callbacks only report show and click traces with page, route and
        // card counts.
        routeInfoBar.setOnNotificationBarTraceCb(new BtsListDrvNotificationGuideView.GuideCallback() {
            @Override
            public void onShown() {
                Logger.trace().newEvent("beat_d_route_operate_sw")
                        .put("current_page", store.getCurrentPage())
                        .put("route_id", getPageId())
                        .put("cardNum", store.getCardNum())
                        .attach(store.getTraceService()).report();
            }

            @Override
            public void onGoClicked() {
                Logger.trace().newEvent("beat_d_route_operate_ck")
                        .put("current_page", store.getCurrentPage())
                        .put("route_id", getPageId())
                        .put("cardNum", store.getCardNum())
                        .attach(store.getTraceService()).report();
            }
        });
    }

    private void traceBackClick() {
        Logger.trace().newEvent("beat_d_route_back_ck")
                .put("route_id", store.getListTag())
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Maps each view-holder class to its layout and listener; holders built with bindNoLayout or a
     * null listener get no layout or no callbacks from this controller.
     */
    private RecyclerView.Adapter buildAdapter() {
        return buildSolidListConfig()
                .bind(MatchHeightViewHolder.class, R.layout.bts_list_vertical_match_vholder, null)
                .bind(DrvItemViewHolder.class, R.layout.bts_list_a_drv_item_info, this)
                .bind(TitleViewHolder.class, R.layout.bts_list_title_vholder, this)
                .bindNoLayout(TipsViewHolder.class, this)
                .bindNoLayout(EmptyViewHolder.class, null)
                .bindNoLayout(FilterBarViewHolder.class, this)
                .bind(PackListViewHolder.class, R.layout.bts_list_a_drv_pack_list_vh, null)
                .bind(HighlightBannerViewHolder.class, R.layout.bts_list_highlight_banner_vholder, this)
                .bind(AutoInviteBannerViewHolder.class, R.layout.bts_list_drv_auto_invite_banner_view, this)
                .build();
    }

    /**
     * Runs before any load, whether started by requestLoad or by the superclass.
     */
    @Override
    protected boolean beforeLoadData(int loadType, String from) {
        // A load of type 4 keeps the gray reload bar on screen; every other type hides it before
        // loading.
        if (grayBar != null && loadType != 4) {
            grayBar.setVisibility(View.GONE);
        }
        // Cleared here so that a scroll-to-top is armed again only by afterLoadData after a
        // successful type-5 load.
        pendingScrollTop = false;
        return super.beforeLoadData(loadType, from);
    }

    /**
     * Every full reload goes through here: it resets the list state through beforeLoadData,
     * returns the store's paging to the start and logs the request with its source code.
     */
    @Override
    public void requestLoad(int loadType, int loadSource) {
        beforeLoadData(loadType, null);
        store.resetPaging();
        logEvent(isOnceAgain() ?
                        "tech_beat_list_req_drv_onceagain" :
                        "tech_beat_list_req_drv_waitinfo",
                loadSource);

        // Load type 3 also refreshes the cart, unless the route is a swarm route.
        if (loadType == 3 && !store.isSwarm()) {
            cartController.requestCartData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Reports how long the screen stayed visible, from the last onResume to this stop, along with
     * route, card count and trace id.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.trace().newEvent("beat_d_stay_time_sw")
                .put("from_source", store.getKey())
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("page_id", store.getCurrentPage())
                .put("stay_time", (System.currentTimeMillis() - resumeTime))
                .put("traceid", store.getTraceId())
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Creates the store and lets it read the route parameters from the intent; store is non-null
     * only after this call.
     */
    @Override
    protected void parseIntent(Intent intent) {
        store = new BtsListADrvStore(this);
        store.parseParams(activity, intent);
    }

    @Override
    protected BtsBaseListStore getStore() {
        return store;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void onTitleBarClick() {}

    /**
     * Type 2 starts the cancel check, 1 opens the IM session list, 10 stops the carpool with empty
     * params and 13 dispatches the item's scheme. Other types do nothing, but the click is still
     * reported.
     */
    @Override
    protected void onTitleMenuClick(BtsListTitleMenuItem item) {
        if (item == null) {
            return;
        }
        Logger.log().debug(StringUtils2.concat("driver onMoreMenuItemClicked", item));

        switch (item.type) {
            case 2:
                cancelCheck();
                break;
            case 1:
                titleBar.openImSessionList();
                break;
            case 10:
                stopCarpool("");
                break;
            case 13:
                openScheme(item);
                break;
            default:
                break;
        }

        Logger.trace()
                .newEvent("beat_d_route_wait_more_ck")
                .put("orders", cartController.getOrderSignature())
                .put("is_red", titleBar.getBadgeVisibleFlag())
                .put("route_id", getStore().getListTag())
                .put("current_page", store.getCurrentPage())
                .put("card_num", store.getCardNum())
                .put("ck_op", item.type)
                .attach(store.getTraceService())
                .report();
    }

    private void openScheme(BtsListTitleMenuItem menuItem) {
        if (menuItem != null) {
            Dispatcher.getInstance().dispatch(activity, menuItem.scheme);
        }
    }

    /**
     * Shows the shared loading dialog before asking the store to stop; the dialog is dismissed in
     * onFailure or handleDataWithAlert.
     */
    private void stopCarpool(String params) {
        getLoadingDialog().show("stop_carpool");
        store.stopCarpool(params);
    }

    private void cancelCheck() {
        getLoadingDialog().show("cancel_check");
        store.cancelCheck();
    }

    /**
     * Creates the loading dialog lazily and then reuses it, so every null check on loadingDialog
     * elsewhere means no dialog was ever needed.
     */
    private CommonDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoading(
                    activity, R.string.bts_common_loading_data, true);
        }
        return loadingDialog;
    }

    /**
     * Reloads only when the updated list type matches this screen's variant, with the normal and
     * once-again lists using different paths, and the route id is non-empty and equal to this
     * page's id.
     */
    @Override
    protected void updateOrderInfo(String type, String routeId) {
        if ((!store.isOnceAgain() && TextUtils.equals(type, "/beatles/driver_list")) ||
                (store.isOnceAgain() &&
                        TextUtils.equals(type, "/beatles/driver_onceagain_list"))) {
            if (!TextUtils.isEmpty(routeId) && TextUtils.equals(getPageId(), routeId)) {
                requestLoad(5, 10);
            }
        }
    }

    /**
     * Dispatches on the result's type code: 17 is a cancel check, 1 a full page, 19 a stop-carpool
     * reply that may carry an alert, 18 a finish and 16 a load-more page. Unknown codes are
     * ignored.
     */
    @Override
    public void onSuccess(BtsListBaseObject obj) {
        Logger.log().debug(StringUtils2.concat("driver onDataReceived", obj));
        switch (obj.getType()) {
        case 17:
            handleCancelCheck((BtsListADrvCancelCheckModel) obj);
            break;
        case 1:
            // afterLoadData runs before the page is applied, so the swipe spinner and gray-bar
            // state are settled first.
            afterLoadData(0);
            BtsListADrvPageModel temp = (BtsListADrvPageModel) obj;
            // Load-more stays enabled only when hasNext is exactly 1; any other value, including
            // 0, turns it off.
            swipeLayout.setLoadMoreEnabled(temp.hasNext == 1);
            handleDrvList(temp);
            break;
        case 19:
            handleDataWithAlert(obj);
            break;
        case 18:
            updateListTypeStat();
            finishActivity();
            break;
        // The load-more result only ends the spinner and updates hasNext; the new rows are not
        // added here.
        case 16:
            swipeLayout.setLoadingMore(false);
            swipeLayout.setLoadMoreEnabled(((BtsListADrvLoadMore) obj).hasNext == 1);
            break;
        default:
            break;
        }
    }

    /**
     * Dismisses the loading dialog, then either asks for confirmation through an alert or, when no
     * alert came, posts a stop-carpool event and closes the screen.
     */
    private void handleDataWithAlert(BtsListBaseObject object) {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        final BtsAlertInfo alertInfo = object.alertInfo;
        if(alertInfo != null){
            AlertDialogHelper.show(activity, alertInfo, new AlertDialogHelper.Callback() {
                @Override
                public void onConfirm() {
                    // Confirming sends the alert's confirm params back through stopCarpool, which
                    // shows the loading dialog again; the click log codes are 2 for confirm, 1 for
                    // cancel and 0 for close.
                    stopCarpool(alertInfo.confirmParams);
                    logCancelClick(2);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    logCancelClick(1);
                }

                @Override
                public void onClose() {
                    super.onClose();
                    logCancelClick(0);
                }

                void logCancelClick(int opType){
                    Logger.trace().newEvent("beat_d_route_cp_cancle_ck")
                            .put("route_id", store.getListTag())
                            .put("ck_op", opType)
                            .attach(store.getTraceService())
                            .report();
                }
            });
        } else {
            EventBusHelper.getInstance().post(new OrderRouteEvents.StopCarpoolEvent());
            updateListTypeStat();
            finishActivity();
        }
    }

    /**
     * A failed full-page load goes to afterLoadData with its error number and shows no toast; any
     * other failed request shows the server's error message.
     */
    @Override
    public void onFailure(BtsListBaseObject obj) {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        if (obj.getType() == 1) {
            afterLoadData(obj.errNo);
        } else {
            // A failed load-more must also stop the load-more spinner, or it would keep spinning.
            if (obj.getType() == 16) {
                swipeLayout.setLoadingMore(false);
            }
            ToastUtils.showError(activity, obj.errMsg);
        }
    }

    /**
     * Uses the cancel-check model to choose between a confirm dialog, whose confirm runs the
     * store's typed cancel, and opening the model's H5 link; with neither, it only logs an error.
     */
    private void handleCancelCheck(BtsListADrvCancelCheckModel model) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Logger.log().debug(StringUtils2.concat("driver onDataReceived", model));
        if (model.showConfirmWindow()) {
            // 展示确认弹窗
            PreDialogHelper.showConfirm(
                    activity, model.title, model.subTitle, model.limitDesc, model.rightText,
                    model.leftText, R.drawable.bts_list_cancel_confirm_img,
                    new PreDialogHelper.Callback() {
                        @Override
                        public void onConfirm() {
                            // The loading dialog covers the typed cancel request until a store
                            // callback dismisses it.
                            getLoadingDialog().show("cancel");
                            store.cancelCheckByType();
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }

                        @Override
                        public void onClose() {
                            // do nothing
                        }
                    });
        } else {
            // 跳链接
            if (!TextUtils.isEmpty(model.h5Url)) {
                Dispatcher.getInstance().dispatch(activity, model.h5Url);
            } else {
                Logger.log().error(
                    StringUtils2.concat(
                        "取消路线菜单下发错误，type=",
                        model.type,
                        " h5url:" + model.h5Url
                    )
                );
            }
        }
    }

    /**
     * Applies one page model: it updates the title and route bar, picks the timed-out, closed or
     * normal layout from the trip state, shows any route alert, reports the first-load trace,
     * dispatches pipe events and may open the seat picker.
     */
    private void handleDrvList(BtsListADrvPageModel data) {
        // When the superclass consumes the page through its list action, nothing else on the
        // screen is updated.
        if (handleListAction(data)) {
            return;
        }

        Logger.log().debug(StringUtils2.concat("driver handleDrvList,isFirst? ", firstLoad, "data=", data));

        // 更新标题，包括菜单数量
        updateTitle("", data.moreMenu);
        // 更新路线信息卡片
        updateRouteInfo(data, firstLoad);

        // A state-2 trip hides the list, cart ball, cart guide and close view, and dismisses
        // pre-dialogs, so only the timed-out view remains; state 3 does the same with the close
        // view.
        if (data.tripInfo != null && data.tripInfo.state == 2) {
            // 时效到期
            showTimeOutView(data, data.overTimeScheme);
            swipeLayout.setVisibility(View.GONE);
            cartBall.setVisibility(View.GONE);
            hideCartGuide();
            closeRouteStub.setVisibility(View.GONE);
            PreDialogHelper.dismissAll();

            // reportPage(false) is used for both terminal layouts, while the normal list reports
            // true after layout.
            reportPage(false);
        } else if (data.tripInfo != null && data.tripInfo.state == 3) {
            // 行程关闭
            showCloseView(data.exceptionCloseTitle, data.repubScheme);
            swipeLayout.setVisibility(View.GONE);
            cartBall.setVisibility(View.GONE);
            hideCartGuide();
            timeoutStub.setVisibility(View.GONE);
            PreDialogHelper.dismissAll();

            reportPage(false);
        } else {
            // The runnable is posted to the RecyclerView so that page reporting and the pending
            // scroll-to-top run after the view has handled the new data.
            if (store.isSwarm()) {
                ViewUtils.hide(cartBall);
            } else {
                cartBall.setVisibility(View.VISIBLE);
            }

            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        reportPage(true);
                        if (pendingScrollTop) {
                            scrollToTop();
                        }
                    }
                });
            }
        }

        // A new route alert dialog is built and shown for every page that carries routeAlertInfo;
        // its listener only reports popup show and click events, with ck_op codes 1, 2 and 3.
        if (data.routeAlertInfo != null) {
            RouteAlertDialog.ActionListener clickListener = new RouteAlertDialog.ActionListener() {

                @Override
                public void onNegativeClick(String actionName) {
                    logPopupClick(actionName, 2);
                }

                @Override
                public void onCloseClick(String actionName) {
                    logPopupClick(actionName, 3);
                }

                @Override
                public void onPositiveClick(String actionName, String url) {
                    logPopupClick(actionName, 1);
                }

                private void logPopupClick(String actionName, int opType) {
                    Logger.trace().newEvent("beat_d_wt_popup_ck")
                            .put("text", actionName)
                            .put("ck_op", opType)
                            .attach(store.getTraceService())
                            .report();
                }

                @Override
                public void onShow(String actionName) {
                    Logger.trace().newEvent("beat_d_wt_popup_sw")
                            .put("text", actionName)
                            .attach(store.getTraceService())
                            .report();
                }
            };
            RouteAlertDialog popup = new RouteAlertDialog(activity, data.routeAlertInfo);
            popup.setActionListener(clickListener);
            popup.show();
        }

        // firstLoad is still true here only for the first page, and it is set false after the pipe
        // dispatch.
        if (firstLoad) {
            traceRouteWait(data);
        }

        // Pipe events are dispatched after every page, but only when shouldShowSafeGuide allows
        // it.
        dispatchPipeEvents();

        firstLoad = false;

        // The car-limit cache is keyed by route id, so the seat picker opens at most once per
        // route until onSeatUpdated clears that entry.
        if (data.isCarLimit()) { // 是车型受限对应的车主的路线
            String routeId = store.getListTag();
            Context context = AppContext.get();
            if (!CarLimitCache.hasShown(context, routeId)) { // 还没有弹出过轮盘
                CarLimitCache.markShown(context, routeId); // 记录已经弹出过轮盘
                if (modifyInfoHelper != null) {
                    modifyInfoHelper.showSeatPicker();
                }
            }
        }
    }

    /**
     * Hands this controller's EventDeclare methods to the pipe dispatcher, where
     * showSafeTaskFullScreenGuide has priority 1 and showOpField priority 2.
     */
    private void dispatchPipeEvents() {
        if (shouldShowSafeGuide()) {
            PipeDispatcher.dispatch(this, activity);
        }
    }

    /**
     * Returns true while the superclass wants the guide or while the permission step is still
     * pending.
     */
    @Override
    protected boolean shouldShowSafeGuide() {
        if (super.shouldShowSafeGuide()) {
            return true;
        }
        if(permissionPending){
            return true;
        }
        return false;
    }

    /**
     * Reports the route-wait view once per controller, with pack ids joined with a trailing comma;
     * for packs a and b, package_id becomes "a,b,".
     */
    private void traceRouteWait(BtsListADrvPageModel data) {
        List<String> packList = store.getPackIds();
        LogBuilder builder = LogBuilder.obtain();
        for (int i = 0; i < packList.size(); i++) {
            builder.append(packList.get(i)).append(",");
        }

        Logger.trace()
                .newEvent("beat_d_route_wait_sw")
                .put("from_source", store.getKey())
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("current_page", store.getCurrentPage())
                .put("is_auth_zhima", store.getUserAliInfo() != null ? store.getUserAliInfo().isAuthZhima : 0)
                .put("zhima_tongxing", store.getZhimaAuthCount())
                .put("traceid", data.traceId)
                .put("msg_num", store.getMsgNum())
                .put("package_num", store.getPackItemCount())
                .put("package_id", builder.toString())
                .put("op_status", store.getAutoInviteStatus())
                .put("auto_invite_key", store.getAutoInviteKey())
                .put("cancel", TextUtils.isEmpty(data.outsideCancelTxt) ? 0 : 1)
                .put("is_swarm", store.isSwarm() ? 1 : 0)
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Each loading state expands the route bar without animation, cancels the seat picker timer
     * and removes any cart guide before showing the wait animation.
     */
    @Override
    protected void showLoading() {
        routeInfoBar.setExpanded(true, false, null);
        stopTimer();
        hideCartGuide();
        waitLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Error state resets the bar and helpers like showLoading but hides the wait animation.
     */
    @Override
    protected void showError() {
        super.showError();
        routeInfoBar.setExpanded(true, false, null);
        stopTimer();
        hideCartGuide();
        waitLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {
        super.showContent();
        waitLoadingView.setVisibility(View.GONE);
    }

    /**
     * Inflates the timed-out view into its stub; it uses the server's overTimeInfo when present
     * and otherwise a default title, text and republish button.
     */
    private void showTimeOutView(BtsListADrvPageModel data, final String newRouteScheme) {
        BtsRichInfo overTimeTitle = data.overTimeTitle;
        Logger.log().debug(StringUtils2.concat("driver showTimeOutView", " state=", timeOutState));
        if (timeOutState == 1) { // 已经处于时效结束的状态
            return;
        }

        // The default title is used only in the fallback branch below; the overTimeInfo branch
        // takes its own title and description.
        if (overTimeTitle == null) {
            overTimeTitle = new BtsRichInfo();
            overTimeTitle.message = ResUtils.getString(R.string.bts_psg_list_timeout_title);
        }

        try {
            if (data.overTimeInfo != null) {
                BtsListADrvPageModel.OverTimeInfo overTimeInfo = data.overTimeInfo;
                // Null title or description become empty strings, so the blank view always gets
                // text.
                String _title = overTimeInfo.title == null ? "" : overTimeInfo.title;
                String _subTitle = overTimeInfo.desc == null ? "" : overTimeInfo.desc;
                BtsBlankView.BlankConfig config = new BtsBlankView.BlankConfig()
                        .setImageRes(R.drawable.bts_list_drv_overtime)
                        .setTitle(_title)
                        .setDesc(_subTitle);
                final BtsUserAction temp = data.overTimeInfo.bottomTips;
                // The bottom button is shown only when bottomTips has non-empty text; a tap
                // dispatches its url.
                if (temp != null && !TextUtils.isEmpty(temp.text)) {
                    config.setButtonHidden(false);
                    config.setButtonText(temp.text)
                            .setButtonListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View view) {
                                    Dispatcher.getInstance().dispatch(activity, temp.url);
                                }
                            });
                } else {
                    config.setButtonHidden(true);
                }
                // The server image is loaded into the blank view's image, with the local overtime
                // drawable as the fallback resource.
                View parentView = inflateBlankView(timeoutStub, R.id.bts_list_drv_timeout_view, config);
                if (parentView instanceof BtsBlankView && ((BtsBlankView) parentView).getImageView() instanceof ImageView) {
                    ImageView overTimeImage = (ImageView) ((BtsBlankView) parentView).getImageView();
                    ImageLoader2.with(activity).load(overTimeInfo.img, overTimeImage, R.drawable.bts_list_drv_overtime);
                }
            } else { // 兜底逻辑
                inflateBlankView(timeoutStub, R.id.bts_list_drv_timeout_view,
                        new BtsBlankView.BlankConfig()
                                .setImageRes(R.drawable.bts_list_drv_overtime)
                                .setTitle(overTimeTitle)
                                .setDesc(ResUtils.getString(R.string.bts_list_route_overtime))
                                .setButtonText(ResUtils.getString(R.string.bts_republish_text))
                                .setButtonListener(new SafeClickListener() {
                                    @Override
                                    public void onSafeClick(View v) {
                                        Dispatcher.getInstance().dispatch(activity, newRouteScheme);

                                        Logger.trace()
                                                .newEvent("beat_d_route_timeout_ck")
                                                .put("route_id", getStore().getListTag())
                                                .attach(store.getTraceService())
                                                .report();
                                    }
                                }));
            }

        } catch (Exception e) {
            // If building the view throws, the stub is still made visible so the screen does not
            // stay blank.
            e.printStackTrace();
            timeoutStub.setVisibility(View.VISIBLE);
        } finally {
            // The finally block runs whether or not inflation succeeded: it marks the timed-out
            // state, updates list stats, expands the bar, stops the timer and reports the view. An
            // early return skips it, so the trace fires once per entry into this state.
            timeOutState = 1;
            updateListTypeStat();

            routeInfoBar.setExpanded(true, false, null);
            stopTimer();
            Logger.trace()
                    .newEvent("beat_d_route_timeout_sw")
                    .put("route_id", getStore().getListTag())
                    .attach(store.getTraceService())
                    .report();
        }
    }

    /**
     * Shows the route-closed view in its own stub, with a default title when the server gives
     * none, and records state 2.
     */
    private void showCloseView(BtsRichInfo richInfo, final String scheme) {
        Logger.log().debug(StringUtils2.concat("driver showTimeOutView", " state=", timeOutState));
        if (timeOutState == 2) { // 已经处于行程关闭的状态
            return;
        }

        BtsRichInfo title = richInfo;
        if (title == null) {
            title = new BtsRichInfo();
            title.message = ResUtils.getString(R.string.bts_list_route_be_canceled);
        }

        try {
            inflateBlankView(closeRouteStub, R.id.bts_list_drv_close_view,
                    new BtsBlankView.BlankConfig()
                            .setImageRes(R.drawable.bts_list_drv_cancel)
                            .setTitle(title)
                            .setDesc(ResUtils.getString(R.string.bts_list_route_canceled))
                            .setButtonText(ResUtils.getString(R.string.bts_republish_text))
                            .setButtonListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    // With no scheme from the server, the button opens the driver
                                    // publish-route page with null params.
                                    if (!TextUtils.isEmpty(scheme)) {
                                        Dispatcher.getInstance().dispatch(activity, scheme);
                                    } else { // 异常兜底
                                        Dispatcher.getInstance().dispatchRoute(activity,
                                                "/beatles/driver_publishroute", (Map) null);
                                    }

                                    Logger.trace().newEvent("beat_d_tripwait_null_ck")
                                            .put("role", 1)
                                            .attach(store.getTraceService()).report();
                                }
                            }));
        } catch (Exception e) {
            e.printStackTrace();
            closeRouteStub.setVisibility(View.VISIBLE);
        } finally {
            // Marked in finally so even a failed inflation blocks a second showing while the state
            // stays 2.
            timeOutState = 2;
            updateListTypeStat();

            routeInfoBar.setExpanded(true, false, null);
            stopTimer();
            Logger.trace()
                    .newEvent("beat_d_tripwait_null_sw")
                    .put("role", 1)
                    .attach(store.getTraceService())
                    .report();
        }
    }

    /**
     * The route bar is redrawn on every page; it starts expanded only on the first page of a newly
     * published route.
     */
    private void updateRouteInfo(BtsListADrvPageModel data, boolean isFirst) {
        boolean needExpand = isFirst && store.isNewPublish();
        routeInfoBar.setRouteInfo(
                new BtsListDrvRouteInfoBar.RouteInfo()
                        .withTitle(getPageId())
                        .withSubtitle(data.title)
                        .withTripInfo(data.tripInfo)
                        .withAutoInviteBtn(data.autoInviteInfo != null ? data.autoInviteInfo.topBtn : null)
                        .withCancelText(data.outsideCancelTxt)
                        .withWeChatNotice(data.weChatNotice),
                needExpand);
        if (needExpand && mainHandler != null) {
            // 默认展开的路线卡片，延迟 5s 收起
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The collapse runs five seconds later, so it first checks that the activity
                    // is still alive before touching the bar.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // Any scroll or title-arrow tap within those five seconds leaves the bar as
                    // the user set it.
                    if (!hasScrolled) {
                        routeInfoBar.collapse(null);
                    } // else do nothing
                }
            }, 5000);
        }
    }

    /**
     * Pull-to-refresh clears the loading helper's state and reloads with type 2 and source 2.
     */
    @Override
    public void onRefresh() {
        ListLoadingHelper.cleanup();
        requestLoad(2, 2);
    }

    /**
     * Load-more is handled by the store alone; its result comes back as type 16 in onSuccess.
     */
    @Override
    public void onLoadMore() {
        store.loadMore();
    }

    /**
     * After the superclass records the result, a type-2 load stops the pull-to-refresh spinner,
     * and a successful type-4 or type-5 load hides the gray bar.
     */
    @Override
    protected void afterLoadData(int errNo) {
        super.afterLoadData(errNo);

        if (loadState == 2) {
            refreshList(false);
        }
        if ((loadState == 4 || loadState == 5) &&
                grayBar != null && errNo == 0) {
            grayBar.setVisibility(View.GONE);

            // Only a successful type-5 load arms the scroll-to-top that handleDrvList runs after
            // layout.
            pendingScrollTop = loadState == 5;
        }
    }

    @Override
    public void onPageSelected(int page) {
        store.updateTabState(page);
    }

    /**
     * Click op 1 opens the detail page for the order; every click, whatever its op, is then
     * reported with price, tags and position.
     */
    @Override
    public void onItemClick(int position, CartItemViewModel model, int clickOp) {
        // Cards with no info or no trip info are logged and ignored, since every step below reads
        // trip info.
        if (model.info == null || model.info.tripInfo == null) {
            Logger.log().error(
                    StringUtils2.concat("onItemClick error.",
                            (model.info == null)
                    ));
            return;
        }
        if (clickOp == 1) {
            // 点击卡片，直接跳转详情
            Logger.log().debug(StringUtils2.concat("driver jumpToDetail"));
            DetailService service = ServiceLocator.get(DetailService.class);
            if (service != null) {
                service.newDetailBuilder(activity)
                        .setCurrentPage(store.getCurrentPage())
                        .setFrom(20)
                        .setDismissType(255)
                        .setRouteId(store.getListTag())
                        .setExtraParams(model.info.tripInfo.extraParams)
                        .setOrderId(model.info.getOrderId())
                        .start();
            }
        }

        // Price tags are joined with '#' and no trailing separator; tags "A", "B" and "C" give
        // "A#B#C".
        String price = "";
        StringBuilder extra = new StringBuilder();
        if (model.info.tripInfo.price != null) {
            price = model.info.tripInfo.price.displayPrice;
            List<BtsTag> tags = model.info.tripInfo.price.tags;
            if (!CollectionUtils.isEmpty(tags)) {
                for (int i = 0; i < tags.size(); i++) {
                    extra.append(tags.get(i).message);
                    if (i < tags.size() - 1) {
                        extra.append("#");
                    }
                }
            }
        }

        // pos is the item's index in the store plus one, so a model not found in the store reports
        // 0.
        Logger.trace()
                .newEvent("beat_d_route_wait_card_ck")
                .put("route_id", store.getListTag())
                .put("order_id", model.info.tripInfo.orderId)
                .put("way_similar", model.info.tripInfo.bywayDegree)
                .put("invite_num", cartController.getItemCount())
                .put("is_new", model.info.isNew)
                .put("price", price)
                .put("price_desc", extra.toString())
                .put("pos", store.getItems().indexOf(model) + 1)
                .put("current_page", store.getCurrentPage())
                .put("is_auth_zhima", store.getUserAliInfo() != null ? store.getUserAliInfo().isAuthZhima : 0)
                .put("zhima_tongxing", store.getZhimaAuthCount())
                .put("ck_op", clickOp)
                .put("traceid", model.traceId)
                .put("auto_accept", model.info != null && model.info.userInfo != null
                        && model.info.userInfo.autoStriveTag != null ? 1 : 0)
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Reports each card shown; its marketing footer is reported only once per item object, because
     * swTraced is set after the first report.
     */
    @Override
    public void onItemShown(int position, CartItemViewModel model) {
        String price = "";
        BtsListADrvItemInfo item = model.info;
        if (item.tripInfo != null && item.tripInfo.price != null) {
            price = item.tripInfo.price.displayPrice;
        }
        if (item.marketFooter != null
                && !item.marketFooter.swTraced) {
            Logger.trace().newEvent("beat_x_yung")
                    .put("type", 2)
                    .put("mk_id", item.marketFooter.getMkId())
                    .put("role", 2)
                    .put("channel_id", item.marketFooter.getChannelId())
                    .report();
            MisReporter.reportToMis(item.marketFooter, 2);
            // Set after both reports so a scroll that shows the same item again does not report
            // the footer twice.
            item.marketFooter.swTraced = true;
        }
        Logger.trace()
                .newEvent("beat_d_route_wait_card_sw")
                .put("route_id", store.getListTag())
                .put("order_id", item.tripInfo != null ? item.tripInfo.orderId : "")
                .put("way_similar", item.tripInfo != null ? item.tripInfo.bywayDegree : "")
                .put("invite_num", cartController.getItemCount())
                .put("is_new", item.isNew)
                .put("price", price)
                .put("current_page", store.getCurrentPage())
                .put("content", item.getOpMsg())
                .put("is_auth_zhima", store.getUserAliInfo() != null ? store.getUserAliInfo().isAuthZhima : 0)
                .put("zhima_tongxing", store.getZhimaAuthCount())
                .put("auto_accept", item.userInfo == null
                        || item.userInfo.autoStriveTag == null ? 0 : 1)
                .put("traceid", model.traceId)
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Only safe-task banners are handled; a click that opens a page marks the list for reload
     * before the click is reported.
     */
    @Override
    public void onBannerClick(BtsListSafeTaskCard card, boolean showPage) {
        if (card == null || !(card.banner instanceof BtsListSafeTaskInfo.SafeTaskBanner)) {
            return;
        }
        if (showPage) {
            markPendingReload();
        }
        BtsListSafeTaskInfo.SafeTaskBanner banner = (BtsListSafeTaskInfo.SafeTaskBanner) card.banner;
        Logger.trace().newEvent("beat_p_safetask_guide_card_ck")
                .put("task_type", "2")
                .put("pending_task", banner.pendingTask)
                .attach(store.getTraceService())
                .report();
    }

    @Override
    public void onBannerShown(BtsListSafeTaskCard card) {
        if (card == null || !(card.banner instanceof BtsListSafeTaskInfo.SafeTaskBanner)) {
            return;
        }
        BtsListSafeTaskInfo.SafeTaskBanner banner = (BtsListSafeTaskInfo.SafeTaskBanner) card.banner;
        Logger.trace().newEvent("beat_p_safetask_guide_card_sw")
                .put("task_type", "2")
                .put("pending_task", banner.pendingTask)
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Finishes any op-field task still open and posts a false op event so the op field is cleared
     * on the activity.
     */
    public void clearOpField() {
        if (opField != null) {
            opField.finish();
            opField = null;
        }

        if (activity != null) {
            // 清除版位事件
            activity.postOpEvent("op_list_drv_op_field", Boolean.FALSE);
        }
    }

    /**
     * Event-bus handler on the main thread; the route inside the event is cast to the wait-list
     * change message before its route id is compared with this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void handleOrderEventMsg(OrderRouteEvents.RouteListChangedEvent msg) {
        Logger.log().debug(StringUtils2.concat("driver handleOrderEventMsg.", msg.route));
        if (TextUtils.equals(((BtsDrvWaitListChangedMsg) msg.route).routeId, store.getListTag())) {
            // 空闲状态下，直接刷新，其他情况提示刷新
            if (store.isIdle()) {
                refreshList(true);
            } else {
                showReloadBar();
            }
        }
    }

    /**
     * Opening a detail page for this same route closes this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onDetailPageOpen(OrderRouteEvents.DetailPageOpenEvent msg) {
        if (msg != null && msg.routeId != null &&
                TextUtils.equals(msg.routeId, store.getListTag())) {
            finishActivity();
        }
    }

    /**
     * A pack change on this route reloads the list if the screen is resumed and refreshes the
     * cart, except on swarm routes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onPackStatusChange(OrderRouteEvents.PackStatusChangeEvent msg) {
        if (msg == null) {
            return;
        }
        if (msg.routeId != null && TextUtils.equals(msg.routeId, store.getListTag())) {
            reloadIfResumed();
            if (!store.isSwarm()) {
                cartController.requestCartData();
            }
        }
    }

    /**
     * Marks a viewed pack or order both on its on-screen holder, if one is bound at that position,
     * and in ViewedRecorder, so rows bound later also show as viewed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onOrderDetailViewed(OrderRouteEvents.OrderDetailViewedEvent msg) {
        if (msg == null) {
            return;
        }

        if (msg.routeId != null && TextUtils.equals(msg.routeId, getPageId())) {
            // A pack id takes priority; the order id is used only when the event carries no pack
            // id.
            if (msg.packId != null) {
                int index = store.indexOfPack(msg.packId);
                if (index >= 0) {
                    // The store index is used directly as an adapter position; a row that is not
                    // on screen gives no holder and is skipped.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder instanceof PackListViewHolder) {
                        ((PackListViewHolder) holder).markViewed();
                    }
                }
                ViewedRecorder.markPackViewed(getPageId(), msg.packId);
            } else if (msg.orderId != null) {
                int index = store.indexOfCartItemByOrder(msg.orderId);
                if (index >= 0) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder instanceof DrvItemViewHolder) {
                        ((DrvItemViewHolder) holder).markViewed();
                    }
                }
                ViewedRecorder.markOrderViewed(getPageId(), msg.orderId);
            }
        }
    }

    /**
     * Flags the store as having new data, shows the gray bar and reports that it was shown;
     * tapping the bar does the reload.
     */
    private void showReloadBar() {
        store.setHasNew(1);
        grayBar.setVisibility(View.VISIBLE);
        Logger.trace()
                .newEvent("beat_d_route_reload_sw")
                .put("route_id", store.getListTag())
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Finishes the activity directly on a successful cancel of this route.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onCancelSuccess(OrderRouteEvents.CancelSuccessEvent msg) {
        if (TextUtils.equals(msg.routeId, getStore().getListTag())) {
            updateListTypeStat();
            activity.finish();
        }
    }

    /**
     * When an invite moves this route to a new route id, the store, cart and list switch to the
     * new id and the safe-guard view is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onDrvInviteSuccess(OrderRouteEvents.DrvInviteSuccessEvent msg) {
        String currRouteId = store.getListTag();
        String preRouteId = msg.preRouteId;
        String newRouteId = msg.newRouteId;
        if (TextUtils.isEmpty(newRouteId) ||
                TextUtils.equals(preRouteId, newRouteId) ||
                !TextUtils.equals(currRouteId, preRouteId)) {
            // 新路线id为空、与原路线id相同，或原路线id不是当前路线，直接返回
            return;
        }
        Logger.log().warn("BtsListADrvListControll",
                StringUtils2.concat("[onDrvInviteSuccess] #setID# preRouteId=",
                        preRouteId, " |newRouteId=", newRouteId));
        // The store switches to the new route id before the cart and the reload, so both see the
        // new id.
        store.loadPage(newRouteId);
        cartController.setRouteId(newRouteId);
        if (safeGuardView != null) {
            safeGuardView.hide();
        }
        requestLoad(5, 4);
    }

    /**
     * Returns true only when the timeout is for this route and a type-4 reload was started; a null
     * message or an empty route id returns false.
     */
    public boolean handleTimeOutMsg(BtsDrvRouteTimeOutMsg msg) {
        Logger.log().debug(StringUtils2.concat("driver handleTimeOutMsg.", msg));
        String routeId = getStore().getListTag();
        if (msg == null || TextUtils.isEmpty(routeId)) {
            return false;
        }

        if (routeId.equals(msg.routeId)) { // 路线id一致时刷新页面
            requestLoad(4, 3);
            return true;
        }

        return false;
    }

    /**
     * When the activity is not resumed, it returns true at once without acting. Otherwise it
     * returns true only when the message is for this route; a nonzero order state then also opens
     * the detail and finishes the activity.
     */
    public boolean handleOrderStatusChanged(BtsDrvOrderStatusChangedMsg msg) {
        Logger.log().debug(StringUtils2.concat("driver handleOrderStatusChanged.", msg));
        String routeId = getStore().getListTag();
        if (!activity.isActivityResumed()) {
            return true;
        }
        if (msg == null || TextUtils.isEmpty(routeId)) {
            return false;
        }

        if (routeId.equals(msg.routeId)) {
            jumpToOrderDetail(msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles an invite change for this route by reloading that order in the cart and, if the cart
     * dialog is closed and an alert came, showing it.
     */
    public boolean handleInviteStatusChanged(BtsInviteChangeMsg msg) {
        String routeId = msg.getDrvRouteId(3, 4, 5, 6);
        Logger.log().debug(StringUtils2.concat("driver handleInviteStatusChanged.", msg, "routeId=", routeId));
        if (TextUtils.isEmpty(routeId) || !TextUtils.equals(routeId, getStore().getListTag())) {
            return false;
        }
        if(TextUtils.isEmpty(msg.getOrderId())){
            return false;
        }
        // A message with no order id returns false before this line, so the cart reload always has
        // an order id.
        cartController.reloadForOrder(msg.getOrderId());
        // The alert is skipped while the cart dialog is open, so two dialogs are never stacked.
        if (!cartController.isDialogShowing() && msg.alertInfo != null) {
            DialogFactory.createAlert(activity,
                    msg.alertInfo.title, msg.alertInfo.message,
                    msg.alertInfo.confirmBtn, msg.alertInfo.cancelBtn, null)
                    .show("drv_rejected_alert");
        }
        return true;
    }

    /**
     * Order state 0 does nothing and returns false; any other state opens the detail, finishes
     * this screen and reports the push.
     */
    private boolean jumpToOrderDetail(BtsDrvOrderStatusChangedMsg msg) {
        if (msg.getOrderState() != 0) {
            msg.startDetailActivity(activity);

            if (activity != null) {
                activity.finish();
            }

            PushMsgReporter.report(msg);
            return true;
        }

        return false;
    }

    /**
     * Any invite change refreshes the cart; state 256 also removes the order from the list. The
     * first state-256 change ever shows the cart guide, unless a guide is already showing.
     */
    @Override
    public void onInviteStateChanged(String inviteId, String orderId, int inviteState, String routeId) {
        Logger.log().debug(StringUtils2.concat("driver onInviteStateChanged.",
                "inviteId=", inviteId, "orderId=", orderId, "routeId=", routeId));
        if (!store.isSwarm()) {
            cartController.requestCartData();
        }
        if (inviteState == 256) {
            refreshRouteState(orderId);
        }
        if (isCartGuideShowing()) {
            return;
        }

        // The flag is kept in persistent storage, so this guide is shown once across launches, not
        // once per screen.
        boolean hasShownGuide = Logger.storage().getBoolean(activity, "bts_driver_cart_guide_plan_a_shown", false);
        Logger.log().debug(StringUtils2.concat("driver onInviteStateChanged. bts_driver_cart_guide_plan_a_shown", hasShownGuide, "  ", inviteState));
        if (inviteState == 256 && !hasShownGuide) {
            // 显示新手引导
            showCartGuidePlanA();
            Logger.storage().putBoolean(activity, "bts_driver_cart_guide_plan_a_shown", true);
        }
    }

    /**
     * Order statuses 0 and -1 are ignored; any other status removes the order and may refresh the
     * list.
     */
    @Override
    public void onOrderStatusChanged(String orderId, int orderStatus, Bundle extras) {
        if (orderStatus == 0 ||
                orderStatus == -1) {
            return;
        }
        refreshRouteState(orderId);
    }

    /**
     * Removes the order's cart item and lowers the cart count when the store really removed it,
     * then reloads only if the store is idle.
     */
    private void refreshRouteState(String orderId) {
        if (store.removeCartItem(orderId)) {
            decreaseCartCount();
        }

        // 空闲状态下，直接刷新
        if (store.isIdle()) {
            refreshList(true);
        }
    }

    /**
     * Finds the cart entry row, the first item of type 3, lowers its count by one and redraws that
     * row alone.
     */
    private void decreaseCartCount() {
        int index = store.indexOfType(3);
        List<ListItemModel> itemModels = store.getItems();
        // The index must be inside the item list and point to a CartEntryItem; otherwise the count
        // is left unchanged.
        if (itemModels == null || index < 0 || index >= itemModels.size()) {
            return;
        }

        ListItemModel item = itemModels.get(index);
        if (!(item instanceof CartEntryItem)) {
            return;
        }

        ((CartEntryItem) item).count--;
        // Without an adapter the count still changes in the model but nothing is redrawn until the
        // next bind.
        if (recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.getAdapter().notifyItemChanged(index);
    }

    /**
     * Refreshes the cart only for this route on a non-swarm route, and always returns true, so the
     * message counts as handled.
     */
    public boolean handleInviteReadMsg(BtsDrvInviteReadMsg msg) {
        if (TextUtils.equals(
                store.getListTag(), msg.routeId) && !store.isSwarm()) {
            cartController.requestCartData();
        }
        return true;
    }

    /**
     * A guide counts as showing only when the container is visible and has a child, since
     * hideCartGuide removes the children as well as hiding the container.
     */
    private boolean isCartGuideShowing() {
        return cartGuideContainer != null &&
                cartGuideContainer.getVisibility() == View.VISIBLE &&
                cartGuideContainer.getChildCount() > 0;
    }

    /**
     * Replaces whatever guide is in the container, so only one guide is shown at a time.
     */
    private void showCartGuide(View view) {
        cartGuideContainer.removeAllViews();
        cartGuideContainer.addView(view);
        ViewUtils.show(cartGuideContainer);
    }

    private void hideCartGuide() {
        cartGuideContainer.removeAllViews();
        ViewUtils.hide(cartGuideContainer);
    }

    /**
     * Builds a popup anchored to the cart ball with the guide text; closing it hides the
     * container, and a null popup shows nothing.
     */
    private void showCartGuidePlanA() {
        PopupView popupView =
                new PopupView.Builder(activity).setAnchor(cartBall).setGravity(3).setOffset(0).setText(
                        ResUtils.getString(R.string.bts_cart_guide_text)).setCloseListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        hideCartGuide();
                    }
                }).build();
        if (popupView == null) {
            return;
        }

        showCartGuide(popupView.getView());
    }

    /**
     * Shows the pack guide at most once, stored under its own key, and never while another guide
     * is showing.
     */
    @Override
    public void onPackItemsAvailable() {
        if (isCartGuideShowing()) {
            return;
        }

        // The shown flag is written only after the popup was really added, so a failed build lets
        // a later call try again.
        boolean hasShownGuide = Logger.storage().getBoolean(activity, "bts_driver_cart_pack_guide_shown", false);
        Logger.log().debug(StringUtils2.concat(
                "driver showPackGuideView. bts_driver_cart_pack_guide_shown", hasShownGuide));
        if (hasShownGuide) {
            return;
        }
        PopupView popupView =
                new PopupView.Builder(activity).setAnchor(cartBall).setGravity(3).setOffset(0).setText(
                        ResUtils.getString(R.string.bts_cart_pack_guide_text)).setCloseListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        hideCartGuide();
                    }
                }).build();
        if (popupView == null) {
            return;
        }

        showCartGuide(popupView.getView());
        Logger.storage().putBoolean(activity, "bts_driver_cart_pack_guide_shown", true);
    }

    /**
     * Undoes what the constructor set up: it removes the push, detail, publish and address
     * listeners and cancels the delayed route-bar collapse.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ListLoadingHelper.cleanup();
        cartController.refreshItemStates();
        helper = null;
        // Unregisters the same message class that the constructor registered for.
        PushManager.getInstance().unregister(this, BtsDrvInviteReadMsg.class);
        modifyInfoHelper = null;

        // Nulling the handler makes updateRouteInfo skip its delayed collapse if a page arrives
        // after destroy.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        DetailService service = ServiceLocator.get(DetailService.class);
        if (service != null) {
            service.removeInviteListener((DetailStateObserver.InviteStateListener) this);
            service.removeOrderListener((DetailStateObserver.OrderStatusListener) this);
        }

        PublishHelper publishHelper = ServiceLocator.get(PublishHelper.class);
        if (publishHelper != null) {
            publishHelper.removeListener(this);
        }

        AddressService addrHelper = ServiceLocator.get(AddressService.class);
        if (addrHelper != null) {
            addrHelper.removeListener(this);
        }
    }

    /**
     * Stores the chosen sort, stops a running refresh spinner and reloads with type 5 and source
     * 7, then reports the chosen sort.
     */
    @Override
    public void onSortItemClick(BtsSpinnerItem model, int position) {
        Logger.log().debug(StringUtils2.concat("driver onSortItemClick.", model));
        // serverID is narrowed to int for the store's sort type.
        store.setSortType((int) model.serverID);
        if (swipeLayout.isRefreshing()) {
            refreshList(false);
        }
        requestLoad(5, 7);

        Logger.trace()
                .newEvent("beat_d_route_wait_sortop_ck")
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("current_page", store.getCurrentPage())
                .put("ck_op", model.serverID)
                .attach(store.getTraceService())
                .report();
    }

    @Override
    public void onSortClick() {
        Logger.trace()
                .newEvent("beat_d_route_wait_sort_ck")
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("current_page", store.getCurrentPage())
                .attach(store.getTraceService())
                .report();
    }

    /**
     * While the cart dialog is visible, the cart guide is removed and the safe-guard view hidden;
     * closing the dialog shows the view again.
     */
    @Override
    public void onDialogVisible(final boolean visible) {
        hideCartGuide();
        if (visible) {
            ViewUtils.hide(safeGuardView);
        } else {
            ViewUtils.show(safeGuardView);
        }
        // The trace is built on a background task, since it walks every pack and collects all
        // their orders.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<BtsListADrvPackItemInfo> packList = cartController.getPackItems();
                List<BtsListADrvItemInfo> rides = new ArrayList<>();
                LogBuilder packId = LogBuilder.obtain();
                // Null packs are skipped; packs without an order list still add their id, so
                // package_invited counts all entries while package_id lists only the non-null
                // packs.
                for (int i = 0; i < packList.size(); i++) {
                    BtsListADrvPackItemInfo temp = packList.get(i);
                    if (temp == null) {
                        continue;
                    }
                    if (temp.orderList != null) {
                        rides.addAll(temp.orderList);
                    }
                    packId.append(temp.packId).append(",");
                }
                Logger.trace()
                        .newEvent("beat_d_route_wait_cart_sw")
                        .put("route_id", store.getListTag())
                        .put("card_num", store.getCardNum())
                        .put("current_page", store.getCurrentPage())
                        .put("cart_op", visible ? 1 : 2)
                        .put("cart_state", cartController.getCartState())
                        .put("package_invited", packList.size())
                        .put("package_id", packId.toString())
                        .put("orders", OrderTraceUtils.joinOrders(rides))
                        .attach(store.getTraceService())
                        .report();
            }
        });
    }

    /**
     * A title-arrow tap counts as user interaction and stops the delayed auto-collapse of the
     * route bar.
     */
    @Override
    public void onTitleArrowClick(boolean isExpanded) {
        hasScrolled = true;
        Logger.trace().newEvent("beat_d_route_wait_top_ck")
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("current_page", store.getCurrentPage())
                .put("op_type", isExpanded ? 1 : 2)
                .attach(store.getTraceService())
                .report();
    }

    @Override
    public void onAutoInviteClick() {
        Logger.trace().newEvent("beat_d_ylw_srch_permanent_ck")
                .put("current_page", store.getCurrentPage())
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("op_status", store.getAutoInviteStatus())
                .put("auto_invite_key", store.getAutoInviteKey())
                .attach(store.getTraceService())
                .report();
    }

    @Override
    public void onCancelClick() {
        cancelCheck();

        Logger.trace().newEvent("beat_d_route_wait_ordcancel_ck")
                .put("route_id", store.getListTag())
                .attach(store.getTraceService())
                .report();
    }

    /**
     * A non-empty toast from the store means the time cannot be changed, so it is shown instead of
     * the picker; the tap is still reported with ck_op 1.
     */
    @Override
    public void onTimeClick(boolean isExpanded) {
        String disableRes = store.getModifyTimeToast();
        if (!TextUtils.isEmpty(disableRes)) {
            ToastUtils.showInfo(activity, disableRes);
        } else {
            if (modifyInfoHelper != null) {
                modifyInfoHelper.showTimePicker();
            }
        }

        Logger.trace().newEvent("beat_d_route_wait_top_ck")
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("current_page", store.getCurrentPage())
                .put("op_type", isExpanded ? 1 : 2)
                .put("ck_op", 1)
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Same rule as onTimeClick, for the seat picker, reported with ck_op 2.
     */
    @Override
    public void onSeatClick(boolean isExpanded) {
        String disableRes = store.getModifySeatToast();
        if (!TextUtils.isEmpty(disableRes)) {
            ToastUtils.showInfo(activity, disableRes);
        } else {
            if (modifyInfoHelper != null) {
                modifyInfoHelper.showSeatPicker();
            }
        }

        Logger.trace().newEvent("beat_d_route_wait_top_ck")
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("current_page", store.getCurrentPage())
                .put("op_type", isExpanded ? 1 : 2)
                .put("ck_op", 2)
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Pull-to-refresh is allowed only when the reported ratio is at least 1.0; a ratio of 0.6
     * disables it and 1.0 enables it again.
     */
    @Override
    public void onProgress(float radio) {
        swipeLayout.setRefreshEnabled(radio >= 1.0f);
    }

    @Override
    public void onOperationBannerShown() {
        Logger.trace().newEvent("beat_d_ylw_srch_yunying_sw")
                .put("current_page", store.getCurrentPage())
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("op_status", store.getAutoInviteStatus())
                .put("auto_invite_key", store.getAutoInviteKey())
                .attach(store.getTraceService())
                .report();
    }

    @Override
    public void onOperationBannerClick() {
        Logger.trace().newEvent("beat_d_ylw_srch_yunying_ck")
                .put("current_page", store.getCurrentPage())
                .put("route_id", store.getListTag())
                .put("card_num", store.getCardNum())
                .put("op_status", store.getAutoInviteStatus())
                .put("auto_invite_key", store.getAutoInviteKey())
                .attach(store.getTraceService())
                .report();
    }

    /**
     * Changing the filter updates the tab state and drops this page's viewed records, so rows lose
     * their viewed marks.
     */
    @Override
    public void onFilterClick(int op) {
        store.updateTabState(op);

        ViewedRecorder.clearRecords(getPageId());
    }

    /**
     * After a seat change, the car-limit record is cleared when allowed, so the seat picker can
     * open again for this route. A returned scheme opens and closes this screen; otherwise the
     * list and cart reload.
     */
    @Override
    public void onSeatUpdated(BtsDrvSeatUpdateInfoResult data) {
        if (data != null && data.canClearCarLimitCache()) {
            CarLimitCache.clear(AppContext.get(), store.getListTag());
        }
        updateListTypeStat();
        if (data != null && !TextUtils.isEmpty(data.scheme)) {
            Dispatcher.getInstance().dispatch(activity, data.scheme);
            finishActivity();
        } else {
            refreshList(true);
            if (!store.isSwarm()) {
                cartController.requestCartData();
            }
        }
    }

    public void traceBackPressed() {
        traceBackClick();
    }

    @Override
    public void publishRouteSuccess() {
        activity.finish();
    }

    public String getCurrentPage() {
        return store.getCurrentPage();
    }

    public void onInviteReadMsg(BtsDrvInviteReadMsg msg) {
        handleInviteReadMsg(msg);
    }

    public boolean isOnceAgain() {
        return store.isOnceAgain();
    }

    /**
     * Log tag, used for the empty-scheme warning in onActionClick.
     */
    private static final String TAG = "BtsListADrvListControll";

    /**
     * Route changes reload with type 4 and source 4, which keeps the gray bar visible through the
     * load.
     */
    @Override
    public void onRouteChanged() {
        requestLoad(4, 4);
    }

    @Override
    public void onTipsUnreadChanged(int tipsUnread) {
        store.updateTabState(tipsUnread);
    }

    /**
     * Empty schemes are logged and ignored rather than dispatched.
     */
    @Override
    public void onActionClick(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            Logger.log().warn(TAG, "Route guide scheme is empty");
            return;
        }

        Dispatcher.getInstance().dispatch(activity, scheme);
    }

    /**
     * Cancels the seat picker listener's pending work; it is called when a load, error or terminal
     * view takes over the screen.
     */
    private void stopTimer() {
        if (uiHelper != null) {
            uiHelper.cancel();
        }
    }

    /**
     * Scrolls the list smoothly to the top, then expands the route bar with animation in a posted
     * runnable.
     */
    private void scrollToTop() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.smoothScrollToPosition(0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                routeInfoBar.setExpanded(true, true, null);
            }
        });
    }

    /**
     * With false it only stops the refresh spinner; with true it scrolls to the top, expands the
     * bar and starts the spinner when the expansion reports it has finished.
     */
    private void refreshList(boolean useLoading) {
        if (!useLoading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // The bar is expanded in a posted runnable, after the scroll request, and the spinner
        // starts only in the bar's finish callback, so it appears once the bar is open.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                routeInfoBar.setExpanded(true, true, new BtsListDrvRouteInfoBar.OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        swipeLayout.setRefreshing(true);
                    }
                });
            }
        });
    }

    /**
     * Nested pre-scroll hook: when the list can still scroll and dy is positive, the route bar
     * takes part of the scroll first.
     */
    @Override
    public void onPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // The delta goes to the bar negated and its result is negated again into consumed[1], so
        // the amount the bar takes is not scrolled by the list.
        if (dy > 0 && recyclerView.canScrollVertically(1)) {
            consumed[1] = routeInfoBar.scrollBy(-dy) * -1;
            hasScrolled = true;
        }
    }

    /**
     * Scrolling back toward the top with dy below zero reopens the bar: a fling expands it fully
     * with animation, while a drag moves it by the same delta.
     */
    @Override
    public void onScrolled(View target, int dx, int dy, int xRange, int yRange, int type, boolean fling) {
        if (dy < 0) {
            if (fling) {
                routeInfoBar.setExpanded(
                        true, true, null);
            } else {
                routeInfoBar.scrollBy(-dy);
            }
        }

        if (fling && yRange == 0) {
            // 到达顶部，最后一步惯性的滚动事件都不要生效了
            recyclerView.stopScroll();
        }
    }

    /**
     * When scrolling stops, the bar snaps open or closed so it never rests half-collapsed.
     */
    @Override
    public void onScrollStopped(View target, int type) {
        routeInfoBar.snapToNearest();
    }

    /**
     * Pipe event with priority 2 that opens the op field; execute either cancels the store's op
     * event while permission is pending or finishes this task and posts the op-field event if the
     * activity is on top.
     */
    @androidx.annotation.Keep
    @EventDeclare(priority = 2)
    public PipeEvent showOpField() {
        opField = new GuideTask() {
            @Override
            public void execute() {
                // While permission is pending, the store's op event is cancelled and the task
                // returns without finishing itself or posting the op field.
                if (permissionPending && store.getOpEvent() != null) {
                    activity.cancelOpEvent(store.getOpEvent());
                    return;
                }
                if (opField != null) {
                    opField.finish();
                    opField = null;
                }

                if (activity != null) {
                    activity.postOpEventIfTop("op_list_drv_op_field");
                }
            }
        };
        return opField;
    }

    /**
     * Pipe event with priority 1; it builds the superclass's guide task and returns it.
     */
    @EventDeclare(priority = 1)
    @androidx.annotation.Keep
    public PipeEvent showSafeTaskFullScreenGuide() {
        createGuideTask();
        return guideTask;
    }

    @Override
    protected BtsListSafeTaskInfo.SafeTaskGuide getSafeTaskGuide() {
        return store.getSafeTaskGuide();
    }

    /**
     * Once the guide has shown, the permission step is no longer pending and its op event is
     * cancelled, which changes shouldShowSafeGuide and showOpField from then on.
     */
    @Override
    protected void onGuideShown() {
        super.onGuideShown();
        permissionPending = false;
        activity.cancelOpEvent("op_list_drv_op_permission");
    }

    @Override
    protected int getListType() {
        return 1;
    }

    @Override
    protected String getAnalysisPage() {
        return "list_driver";
    }

    @Override
    protected String getAnalysisEvent() {
        return "launch_list_driver";
    }

    /**
     * Push attributes carry the list tag, the page tag and the card count, clamped to zero; a
     * count of -1 is sent as 0.
     */
    public Map<String, Object> buildPushParams() {
        return new AttrsBuilder().add(store.getListTag())
                .add(store.getPageTag())
                .setCount(Math.max(0, store.getCardNum()))
                .build();
    }

    /**
     * Returns null once onDestroy has run.
     */
    public ComponentAction getPushHandler() {
        return helper;
    }

    /**
     * Maps the push's loading type to a reload: 4 only runs the spinner refresh, 2 becomes load
     * type 5, 3 becomes load type 4, and any other value or a null action becomes load type 1, all
     * with source 5.
     */
    @Override
    public void onRefreshAction(BtsRefreshAction refreshAction) {
        int loadType = 4;
        if (refreshAction != null) {
            if (refreshAction.loadingType == 4) {
                refreshList(true);
                return;
            }

            if (refreshAction.loadingType == 2) {
                loadType = 5;
            } else if (refreshAction.loadingType != 3) {
                loadType = 1;
            }
        } else {
            loadType = 1;
        }
        requestLoad(loadType, 5);
    }

    @Override
    public boolean onFinishPage() {
        finishActivity();
        return true;
    }

    /**
     * A push reload request only shows the gray bar and returns true; the reload itself waits for
     * the user's tap.
     */
    @Override
    public boolean onShowReload(String source) {
        showReloadBar();
        return true;
    }
}
