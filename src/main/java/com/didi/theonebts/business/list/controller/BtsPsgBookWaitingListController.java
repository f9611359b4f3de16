/*
 * Runs the passenger's post-booking waiting screen, where an order is listed with candidate route
 * cards. The host calls the constructor, then bindView, then onCreate2, and routes its lifecycle
 * to onResume3, onPause3 and onDestroy3. Data goes through the BtsPsgBookWaitingStore singleton:
 * loadData asks it for cards, and it answers through onResult, which hands off to refreshList to
 * redraw the list, the bottom bar and the empty or outdated views. EventBus pushes, a
 * ListenerRegistry listener and the route-detail confirm callback all lead back into loadData, or
 * they close the page when the order has moved on.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.didi.carmate.common.image.BtsImageLoader;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.push.model.BtsAutoTripInfoMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsDefaultView;
import com.didi.carmate.common.widget.swipetorefresh.OnLoadMoreListener;
import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.ListenerRegistry;
import com.didi.theonebts.business.list.adapter.PsgWaitingListAdapter;
import com.didi.theonebts.business.list.api.BtsOrderListConstants;
import com.didi.theonebts.business.list.model.BtsPsgBookWaitingCardItem;
import com.didi.theonebts.business.list.model.BtsPsgChangeModelResult;
import com.didi.theonebts.business.list.request.BtsChangeModelRequest;
import com.didi.theonebts.business.list.store.BtsPsgBookWaitingStore;
import com.didi.theonebts.business.list.view.BtsPsgBookWaitingBottomBar;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 乘客-发布后等待列表逻辑
 */
public class BtsPsgBookWaitingListController implements OnRefreshListener, OnLoadMoreListener, LifecycleCallback,
        BtsPsgBookWaitingStore.BookWaitingCallback {

    /**
     * Mode value passed to the route detail builder and to the red-bubble tracking event.
     */
    private int orderMode = 2;

    /**
     * Threshold in milliseconds that showChangeModelDialog uses to choose between the two alerts.
     */
    private static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000;

    private View rootView;
    private Context context;

    private RecyclerView recyclerView;

    private PsgWaitingListAdapter cardAdapter;
    private SwipeToLoadLayout swipeLayout;

    private View loadingLayout;
    private View netErrorLayout;
    private BtsDefaultView defaultView;

    private BtsCommonRouteTitleBar titleBar;
    private BtsPsgBookWaitingBottomBar bottomBar;

    /**
     * True between onResume3 and onPause3. Non-forced reloads only go to the store while this is
     * set.
     */
    private boolean resumed;
    /**
     * Set when a non-forced reload arrives while the page is paused. onResume3 turns it into one
     * forced reload.
     */
    private boolean pendingRefresh = false;

    /**
     * Companion controller that owns the title bar. It is sent the same lifecycle calls and is
     * told to refresh its order info on each list refresh.
     */
    private BookWaitingController waitingPresenter;

    /**
     * Seeds the shared store with the order id and the launch scheme. This must happen before
     * onCreate2, because the first request and every later id comparison read them from the store.
     */
    public BtsPsgBookWaitingListController(String bookId, String intentScheme) {
        BtsPsgBookWaitingStore store = BtsPsgBookWaitingStore.getInstance();
        store.setOrderId(bookId);
        store.setExtraParam(intentScheme);
    }

    /**
     * Must be called before onCreate2, since bindViews looks up every child view under this root
     * and the context is taken from it.
     */
    public void bindView(@NonNull View view) {
        rootView = view;
        context = rootView.getContext();
    }

    /**
     * Views and listeners are bound before the store listener and EventBus registration, because
     * callbacks from either one touch those views. The first load is forced, so it runs even
     * though onResume3 has not yet set resumed.
     */
    @Override
    public void onCreate2() {
        bindViews();
        setupListeners();

        BtsPsgBookWaitingStore.getInstance().setListener(this);
        EventBus.getDefault().register(this);

        createPresenter();
        loadData(true, false);
    }

    private void createPresenter() {
        waitingPresenter = new BookWaitingController(context, titleBar);
        waitingPresenter.onCreate2();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.bts_recycler_layout);

        loadingLayout = rootView.findViewById(R.id.bts_loading_layout);
        netErrorLayout = rootView.findViewById(R.id.bts_order_list_net_error_layout);
        // Loads the no-network picture into the error layout's image view.
        BtsImageLoader.getInstance(context).load(R.drawable.bts_xexception_nowifi,
                rootView.findViewById(R.id.bts_net_error_img));

        defaultView = (BtsDefaultView) rootView.findViewById(R.id.bts_psg_waiting_default_view);

        titleBar = (BtsCommonRouteTitleBar) rootView.findViewById(R.id.bts_psg_book_waiting_titlebar);
        bottomBar = (BtsPsgBookWaitingBottomBar) rootView.findViewById(R.id.bts_psg_waiting_bottombar);

        // Starts with no items. Cards arrive later through refreshList.
        cardAdapter = new PsgWaitingListAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(cardAdapter);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (params != null) {
            // Horizontal margins of 5dp on each side, plus negative top (-2dp) and bottom (-5dp)
            // margins that pull the list slightly past its container edges.
            params.setMargins(ViewUtils2.dp2px(context, 5.0F),
                    ViewUtils2.dp2px(context, -2.0F), ViewUtils2.dp2px(context, 5.0F), ViewUtils2.dp2px(context, -5.0F));
            recyclerView.setLayoutParams(params);
        }
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
    }

    private void setupListeners() {

        // Only the net-error layout is acted on here. A tap on it retries a forced load and swaps
        // the error view for the loading view until onResult hides it.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.bts_order_list_net_error_layout) {
                    loadData(true, false);
                    ViewUtils2.hide(netErrorLayout);
                    ViewUtils2.show(loadingLayout);
                }
            }
        };

        bottomBar.setOnClickListener(listener);
        netErrorLayout.setOnClickListener(listener);

        // Card actions from the adapter: an alert choice opens the change-model dialog, and any
        // other card action opens that route's detail page.
        cardAdapter.setActionListener(new PsgWaitingListAdapter.CardActionListener() {
            @Override
            public void onAlertChosen(BtsAlertInfo alert, BtsAlertInfo alternate) {
                // 弹出变更订单类型对话框
                showChangeModelDialog(alert, alternate);
            }

            @Override
            public void onCardAction(BtsPsgBookWaitingCardItem card) {
                showRouteDetail(card);
            }
        });

        // This replaces the shared listener set on the bottom bar above, so a tap on the bar opens
        // the order page and reports whether any red-bubble count was pending (1) or none (2)
        // before clearing it.
        bottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderPage();
                // 乘客-发布后等待-点击列表入口
                OmegaTracker.createEventBuilder("beat_p_nova_more_ck")
                        .add("order_id", BtsPsgBookWaitingStore.getInstance().getOrderId())
                        .add("ck_time", System.currentTimeMillis())
                        .add("bubble", redBubbleCount == 0 ? 2 : 1)
                        .report();

                redBubbleCount = 0;
                bottomBar.hideGuide();
                bottomBar.hideNum();
            }
        });

        // Handles only request code 34. On success the order has already changed, so the page
        // closes. On failure the activity background is reset to white and a non-forced reload is
        // made, which is deferred if the page is paused.
        orderStateListener = new BtsOrderListConstants.OnStateChangedListener() {

            @Override
            public void onStateChanged(boolean isSuccess, int requestCode) {
                // 订单状态变更
                if (requestCode == 34) {
                    if (isSuccess) {
                        // 订单已变更，订单页面退出
                        getActivity().finish();
                        return;
                    } else {
                        // 订单未变更，重新拉取列表
                        ViewUtils2.setActivityBackgroundAfterAnimation(getActivity(), Color.parseColor("#ffffff"));
                        loadData(false, false);
                    }
                }

            }
        };
        ListenerRegistry.getInstance().addListener(orderStateListener);
    }

    /**
     * Hides the keyboard, then routes to the order scheme that the store holds.
     */
    private void openOrderPage() {
        ViewUtils2.hideSoftInput(getActivity());
        String scheme = BtsPsgBookWaitingStore.getInstance().getBookScheme();
        DispatchRouter.getInstance().openUrl(getActivity(), scheme);
    }

    /**
     * Cards without a route id are only logged. The detail service is looked up once and cached,
     * and the confirm callback is created once and registered before each launch. A confirm on the
     * detail page therefore calls loadData(false, false) while this page is paused, which sets
     * pendingRefresh, so onResume3 reloads once on return. The invite id falls back to "0" when
     * the card has no invite info.
     */
    private void showRouteDetail(BtsPsgBookWaitingCardItem item) {
        if (item.routeInfo == null || TextUtils.isEmpty(item.routeInfo.routeId)) {
            LogUtils2.debug("BtsPsgBookWaitingListController", "routeId is null !");
            return;
        }
        if (detailService == null) {
            detailService = BtsServiceProvider.getService(DetailListener.class);
        }
        if (detailService != null) {
            if (detailListener == null) {
                detailListener = new ExtraKeys.ConfirmCallback() {
                    @Override
                    public void onConfirm(@Nullable String routeId, @Nullable String orderId, int orderStatus, @Nullable String roleInfo) {
                        loadData(false, false);
                    }
                };
            }
            detailService.registerConfirmCallback(detailListener);
            detailService.createBuilder((Context) getActivity())
                    .setFrom(6)
                    .setInviteId(item.inviteInfo != null ? item.inviteInfo.inviteId : "0")
                    .setMode(orderMode)
                    .setOrderId(BtsPsgBookWaitingStore.getInstance().getOrderId())
                    .setRouteId(item.routeInfo.routeId)
                    .start();
        }
    }

    /**
     * Kept so onDestroy3 can remove the same instance from ListenerRegistry.
     */
    private BtsOrderListConstants.OnStateChangedListener orderStateListener;
    /**
     * Lazily fetched in showRouteDetail. If it stays null, onResume3 skips unregistering.
     */
    private DetailListener detailService;
    private ExtraKeys.ConfirmCallback detailListener;

    /**
     * Count of auto-trip pushes for this order since the bottom bar was last tapped.
     */
    private int redBubbleCount;

    /**
     * Assumes the view was inflated with an Activity context.
     */
    private Activity getActivity() {
        return (Activity) context;
    }

    /**
     * The setup time from the store is in seconds, so it is scaled to milliseconds before now is
     * subtracted. For example, a setup time 20 minutes ahead leaves 1,200,000 ms, which is over
     * 900,000, so the type is 1: the first alert is shown, and confirming requests a model change.
     * At 10 minutes ahead the type is 2: the alternate alert is shown, and confirming opens the
     * resend scheme. A setup time already in the past also gives type 2.
     */
    private void showChangeModelDialog(@NonNull BtsAlertInfo alert,
                                       @NonNull BtsAlertInfo alternate) {
        // 距出发超过15分钟为类型1，否则为类型2
        final int type = BtsPsgBookWaitingStore.getInstance().getSetupTime() * 1000L - System.currentTimeMillis() > FIFTEEN_MINUTES_MS ? 1 : 2;
        if (type != 1) {
            alert = alternate;
        }
        // 乘客-发布后等待-弹窗展现
        trackEvent("beat_p_nova_typechange_ck", type);
        BtsDialogFactory.showTwoButtonDialog((Activity) context, alert.message, alert.confirmBtn,
                alert.cancelBtn, new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        // 乘客-发布后等待-弹窗点击确定
                        trackEvent("beat_p_nova_typechange_checked_ck", type);
                        if (type == 2) {
                            jumpToScheme();
                        } else {
                            requestChangeModel(BtsPsgBookWaitingStore.getInstance().getOrderId());
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show("bts_book_waiting");
    }

    /**
     * Reports an event carrying the current order id and the dialog type.
     */
    private void trackEvent(String name, int type) {
        OmegaTracker.createEventBuilder(name)
                .add("order_id", BtsPsgBookWaitingStore.getInstance().getOrderId())
                .add("type", type)
                .report();
    }

    /**
     * A forced load (refresh, pull or load-more) always goes to the store. A non-forced one goes
     * only while resumed, and otherwise is remembered in pendingRefresh. Results come back
     * asynchronously through onResult.
     */
    private void loadData(boolean isRefresh, boolean isLoadMore) {
        if (isRefresh || resumed) {
            BtsPsgBookWaitingStore.getInstance().requestWaitingCards(isLoadMore);
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Unregistering the detail confirm callback here limits it to the time the detail page is in
     * front.
     */
    @Override
    public void onResume3() {
        resumed = true;
        if (pendingRefresh) {
            loadData(true, false);
            pendingRefresh = false;
        }

        if (detailService != null) {
            detailService.unregisterConfirmCallback(detailListener);
        }
        waitingPresenter.onResume3();
    }

    @Override
    public void onPause3() {
        resumed = false;
        waitingPresenter.onPause3();
    }

    /**
     * Releases the shared store and removes every listener registered in onCreate2 and
     * setupListeners, so stale callbacks cannot reach a destroyed page.
     */
    @Override
    public void onDestroy3() {
        BtsPsgBookWaitingStore.getInstance().release();
        EventBus.getDefault().unregister(this);
        waitingPresenter.onDestroy3();
        ListenerRegistry.getInstance().removeListener(orderStateListener);
        if (bottomBar != null) {
            bottomBar.hideGuide();
        }
    }

    /**
     * Reached through EventBus by tag. Pushes for other orders are ignored. Each matching push
     * adds one to the bubble count shown on the bottom bar.
     */
    @Subscriber(tag = "event_auto_trip")
    @Keep
    public void refreshRedPoint(BtsAutoTripInfoMsg info) {
        if (info == null || !TextUtils.equals(info.orderId,
                BtsPsgBookWaitingStore.getInstance().getOrderId())) {
            return;
        }
        redBubbleCount += 1;
        bottomBar.setTextNum(redBubbleCount);
        // 乘客-发布后等待-小红点曝光
        OmegaTracker.createEventBuilder("beat_p_nova_redbubble_sw")
                .add("order_id", BtsPsgBookWaitingStore.getInstance().getOrderId())
                .add("mode", orderMode)
                .report();
    }

    /**
     * Only the original order id is matched here. New status 21 opens the order detail page with
     * the new order id and country code, then closes this page. Any other change triggers a
     * non-forced reload.
     */
    @Subscriber(tag = "order_status_changed")
    @Keep
    public void orderStatusEvent(BtsOrderStatusChangedMsg msg) {
        if (msg == null || !TextUtils.equals(msg.oriOrderId,
                BtsPsgBookWaitingStore.getInstance().getOrderId())) {
            return;
        }
        if (msg.orderNewStatus == 21) {
            Map<String, Object> param = new HashMap<>();
            param.put("orderid", msg.orderId);
            param.put("country_iso_code", msg.isoCode);
            DispatchRouter.getInstance().redirect(getActivity(),
                    "/beatles_passenger_orderdetail", param);
            finishPage();
            return;
        }
        loadData(false, false);
    }

    /**
     * Replaces the list with the no-booking placeholder.
     */
    private void showEmptyView() {
        ViewUtils2.show(defaultView);
        ViewUtils2.hide(swipeLayout);

        defaultView.setIconResource(R.drawable.bts_empty_list_cry)
                .setMainText(ResourceStrings.getString2(R.string.bts_no_book));
    }

    /**
     * Shows the expired-order placeholder. Its button reuses jumpToScheme to repost the order, and
     * the bottom-bar guide is hidden.
     */
    private void showOutdatedView() {
        ViewUtils2.show(defaultView);
        ViewUtils2.hide(swipeLayout);
        defaultView.setIconResource(R.drawable.bts_empty_list_cry)
                .setMainText(ResourceStrings.getString2(R.string.bts_order_out_date))
                .setButtonText(ResourceStrings.getString2(R.string.bts_change_time))
                .setButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToScheme();
                    }
                });

        bottomBar.hideGuide();
    }

    /**
     * Does nothing when the store has no resend scheme. Otherwise it opens the scheme and closes
     * this page.
     */
    private void jumpToScheme() {
        String resendScheme = BtsPsgBookWaitingStore.getInstance().getResendScheme();
        if (!TextUtils.isEmpty(resendScheme)) {
            DispatchRouter.getInstance().openUrl(context, resendScheme);
            finishPage();
        }
    }

    /**
     * Success with a non-empty scheme opens that scheme and closes the page. A failure shows the
     * server's errMsg when a result is present, and a transport error shows the error message as a
     * toast.
     */
    private void requestChangeModel(String orderId) {
        RpcManager.getInstance().executeRequest(new BtsChangeModelRequest(orderId),
                new ResponseCallbackAdapter<BtsPsgChangeModelResult>(new ResponseCallback() {
                    @Override
                    public void onSuccess(@Nullable BtsBaseObject response) {
                        handleSuccess((BtsPsgChangeModelResult) response);
                    }

                    @Override
                    public void onFailure(@Nullable BtsBaseObject response) {
                        showResultError((BtsPsgChangeModelResult) response);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        ToastHelper.showShortInfo(context, errMsg);
                    }

                    public void showResultError(@Nullable BtsPsgChangeModelResult result) {
                        if (result != null) {
                            ToastHelper.showShortInfo(context, result.errMsg);
                        }
                    }

                    public void handleSuccess(@Nullable BtsPsgChangeModelResult result) {
                        super.onSuccess(result);
                        if (result != null && !TextUtils.isEmpty(result.scheme)) {
                            DispatchRouter.getInstance().openUrl(context, result.scheme);
                            finishPage();
                        }
                    }
                }) {
                });
    }

    private void finishPage() {
        getActivity().finish();
    }

    /**
     * Status 11 posts the timeout event for the home page, refreshes the presenter menu and swaps
     * in the outdated view. The true return makes refreshList stop there.
     */
    private boolean handleTimeout(int status) {
        if (status == 11) {
            EventBus.getDefault().post("", "bts_home_passenger_check_timeout");
            waitingPresenter.refreshMenu();

            showOutdatedView();

            return true;
        }
        return false;
    }

    /**
     * Order: presenter order info first, then the timeout check (which hides the bottom bar and
     * skips the cards), then the guide bubble, then the card list. A null or empty list shows the
     * empty view. Otherwise the adapter receives the cards, appended or replaced according to
     * isLoadMore, and the store may ask for the order page to open at once.
     */
    private void refreshList(boolean isLoadMore) {
        waitingPresenter.refreshOrderInfo();

        if (handleTimeout(BtsPsgBookWaitingStore.getInstance().getOrderStatus())) {
            ViewUtils2.hide(bottomBar);
            return;
        }

        if (BtsPsgBookWaitingStore.getInstance().shouldShowTip()) {
            bottomBar.showGuide();
        } else {
            bottomBar.hideGuide();
        }

        List<BtsPsgBookWaitingCardItem> cardList = BtsPsgBookWaitingStore.getInstance().buildCardList(isLoadMore);

        if (cardList == null || cardList.isEmpty()) {
            showEmptyView();
        } else {
            ViewUtils2.hide(defaultView);
            ViewUtils2.show(swipeLayout);

            cardAdapter.setItems(cardList, BtsPsgBookWaitingStore.getInstance().getOrderId(), isLoadMore);

            if (BtsPsgBookWaitingStore.getInstance().shouldShowBookList()) {
                openOrderPage();
            }
        }
    }

    /**
     * Store callback for every request. It always stops both swipe indicators and enables
     * load-more only while the store reports more pages, so a failure still leaves the list
     * interactive behind the error layout.
     */
    @Override
    public void onResult(boolean success, boolean isLoadMore) {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            ViewUtils2.hide(loadingLayout);
        }

        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        swipeLayout.setLoadMoreEnabled(BtsPsgBookWaitingStore.getInstance().hasMore());

        if (!success) {
            ViewUtils2.show(netErrorLayout);
        } else {
            ViewUtils2.hide(netErrorLayout);
            refreshList(isLoadMore);
        }
    }

    /**
     * Matches when either the original or the new order id equals the current order. With a null
     * message it logs the current order id and returns false.
     */
    public boolean isSameOrder(BtsOrderStatusChangedMsg msg) {
        LogUtils2.debug("book_order_change", msg != null ?
                msg.toString() : "当前orderID " + BtsPsgBookWaitingStore.getInstance().getOrderId());
        return msg != null && (TextUtils.equals(msg.oriOrderId,
                BtsPsgBookWaitingStore.getInstance().getOrderId()) ||
                TextUtils.equals(msg.orderId,
                        BtsPsgBookWaitingStore.getInstance().getOrderId()));
    }

    /**
     * Pull-to-refresh and load-more are user actions, so both force the request even when resumed
     * is false.
     */
    @Override
    public void onRefresh() {
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        loadData(true, true);
    }
}
