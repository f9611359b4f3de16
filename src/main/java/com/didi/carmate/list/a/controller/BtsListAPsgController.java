/*
 * Runs the passenger's waiting page for one order. parseIntent builds the main store with this
 * controller, whose typed results arrive in onSuccess and onFailure. It also builds a paged store
 * for waiting drivers and a store for received invites. initContent wires the header views and
 * both RecyclerViews, then asks for the first page. Each bound page starts a status poll on the
 * main-thread handler, which re-arms after every poll result or failure that reaches it while the
 * store's next tick stays positive. Cancelling takes two requests in order: first the alert data,
 * then the cancel itself, sent from the dialog's confirm.
 */
package com.didi.carmate.list.a.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.push.model.BtsRefreshByOrderStatusMsg;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.activity.BtsListAPsgCancelSuccessActivity;
import com.didi.carmate.list.a.card.BtsListFooterCard;
import com.didi.carmate.list.a.card.BtsListMatchInfoCard;
import com.didi.carmate.list.a.card.BtsListPsgCard;
import com.didi.carmate.list.a.card.BtsListSafeTaskCard;
import com.didi.carmate.list.a.item.PsgInvalidCardItem;
import com.didi.carmate.list.a.item.PsgInviteCardItem;
import com.didi.carmate.list.a.item.PsgInviteFooterTipItem;
import com.didi.carmate.list.a.model.BtsListAPsgCancelAlertInfo;
import com.didi.carmate.list.a.model.BtsListAPsgLoopModel;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.list.a.store.BtsListAPsgStore;
import com.didi.carmate.list.a.store.BtsListPsgInvitedS;
import com.didi.carmate.list.a.store.BtsListPsgWaitS;
import com.didi.carmate.list.a.widget.PsgInviteListView;
import com.didi.carmate.list.common.controller.BtsListBaseController;
import com.didi.carmate.list.common.item.FooterItem;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.carmate.list.common.store.BtsBaseListStore;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘客发单后的等待页：订单行程、待选车主列表（可翻页）、按 next_tick 轮询订单状态、取消订单。
 * 订单离开等待状态时，服务端给出的 scheme/弹窗由 handleListAction 处理。
 */
public class BtsListAPsgController extends BtsListBaseController<BtsListBaseObject> {

    /**
     * Main store; supplies the list tag (used as the order id in every route and push parameter),
     * the trace, next tick, order status and cancel alert data.
     */
    private BtsListAPsgStore store;
    private BtsListPsgWaitS waitStore;
    private BtsListPsgInvitedS invitedStore;
    /**
     * Saved when the cancel dialog is shown and read when the cancel result arrives; if no alert
     * was shown it stays null, and null is passed on in place of a histogram.
     */
    private BtsListAPsgCancelAlertInfo cancelAlertInfo;

    private TextView orderTitle;
    private TextView orderRoute;
    private TextView orderTime;
    private TextView cancelButton;
    private PsgInviteListView inviteView;
    private BtsListPsgInviteSettingC inviteSettingC;

    /**
     * Bound to the main looper so the poll request runs on the UI thread; pending posts are
     * dropped in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks in scheduleLoop can find and drop an earlier post
     * and leave at most one poll pending.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            store.requestLoopStatus();
        }
    };

    public BtsListAPsgController(BtsBaseOpActivity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        store = new BtsListAPsgStore(this);
        store.parseParams(activity, intent);
        // 字段初始化在父类构造（即本方法）之后才执行，监听器在这里创建
        waitStore = new BtsListPsgWaitS(createWaitListener(), store.getListTag(), store.getTrace());
        // Both callbacks are empty, so nothing in this controller reacts to the invite store's
        // results; its rows reach the screen through the adapter set in initContent.
        invitedStore = new BtsListPsgInvitedS(new BtsListStore.BtsStoreListener() {
            @Override
            public void onSuccess(BtsListBaseObject t) {
            }

            @Override
            public void onFailure(BtsListBaseObject t) {
            }
        }, store.getListTag(), store.getTrace());
    }

    @Override
    protected void initContent() {
        orderTitle = activity.findViewById(ListResources.Ids.bts_list_psg_order_title);
        orderRoute = activity.findViewById(ListResources.Ids.bts_list_psg_order_route);
        orderTime = activity.findViewById(ListResources.Ids.bts_list_psg_order_time);
        cancelButton = activity.findViewById(ListResources.Ids.bts_list_psg_cancel_btn);
        inviteView = activity.findViewById(ListResources.Ids.bts_list_psg_invite_view);
        // The tap only fetches the alert content; the order is cancelled later, from the dialog's
        // confirm callback in showCancelAlert.
        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                store.requestCancelAlert();
            }
        });
        // 车主发来的邀请：点有效邀请进入确认页
        RecyclerView invites = activity.findViewById(ListResources.Ids.bts_list_psg_invite_list);
        invites.setLayoutManager(new LinearLayoutManager(activity));
        // Each addItem pairs a holder with its layout; only the invite card gets a listener, so
        // invalid cards, the tip row and the footer take no taps from here.
        invites.setAdapter(new SolidAdapterBuilder().setAdapter(invitedStore.getAdapter())
                .addItem(PsgInviteCardItem.Holder.class, ListResources.Layouts.bts_list_psg_card, new PsgInviteCardItem.Listener() {
                    @Override
                    public void onInviteClick(PsgInviteCardItem card) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("order_id", store.getListTag());
                        // getInviteId yields -1 when the trip's invite id is missing or not all
                        // digits, so the confirm route can receive -1.
                        params.put("invite_id", card.itemInfo.getInviteId());
                        Dispatcher.getInstance().dispatch(activity, "/beatles_passenger_inviteconfirm", params);
                    }
                })
                .addItem(PsgInvalidCardItem.Holder.class, ListResources.Layouts.bts_list_psg_match_card, null)
                .addItem(PsgInviteFooterTipItem.Holder.class, ListResources.Layouts.bts_list_footer_card, null)
                .addItem(FooterItem.Holder.class, ListResources.Layouts.bts_list_footer_card, null)
                .build());
        RecyclerView list = activity.findViewById(ListResources.Ids.bts_list_psg_wait_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SolidAdapterBuilder().setAdapter(waitStore.getAdapter())
                .addItem(BtsListSafeTaskCard.Holder.class, ListResources.Layouts.bts_list_psg_match_card, null)
                .addItem(BtsListMatchInfoCard.Holder.class, ListResources.Layouts.bts_list_psg_match_card, null)
                .addItem(BtsListPsgCard.Holder.class, ListResources.Layouts.bts_list_psg_card, new BtsListPsgCard.Listener() {
                    @Override
                    public void onCardClick(BtsListPsgCard card) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("order_id", store.getListTag());
                        params.put("driver_rid", card.itemInfo.getRouteId());
                        Dispatcher.getInstance().dispatch(activity, "/beatles/passenger/driverdetail", params);
                    }
                })
                .addItem(BtsListFooterCard.Holder.class, ListResources.Layouts.bts_list_footer_card, new BtsListFooterCard.Listener() {
                    @Override
                    public void onLoadMore() {
                        // The footer is put in state 1 before the next page is requested; a failed
                        // page sets it back to 0 in the wait listener.
                        waitStore.updateFooterState(1);
                        waitStore.loadMore();
                    }
                })
                .build());
        // Source 1 is not 5, so the first load uses the refresh-style loading state.
        requestLoad(1, 0);
    }

    /**
     * 待选车主列表（翻页）的结果
     */
    private BtsListStore.BtsStoreListener createWaitListener() {
        return new BtsListStore.BtsStoreListener() {
            @Override
            public void onSuccess(BtsListBaseObject t) {
            }

            @Override
            public void onFailure(BtsListBaseObject t) {
                // Sets the footer back to 0 and re-sets the adapter data so the footer row is
                // redrawn in that state; the toast shows only for a non-empty error message.
                waitStore.updateFooterState(0);
                waitStore.getAdapter().setData(waitStore.getItems());
                if (t != null && !TextUtils.isEmpty(t.errMsg)) {
                    ToastUtils.show(activity, t.errMsg);
                }
            }
        };
    }

    @Override
    protected BtsBaseListStore getStore() {
        return store;
    }

    @Override
    protected String getAnalysisPage() {
        return "list_psnger";
    }

    @Override
    protected String getAnalysisEvent() {
        return "list_psnger_show";
    }

    @Override
    public void requestLoad(int source, int filterSource) {
        // Only source 5 uses the dialog-style loading; for example, initContent passes 1 and gets
        // LOAD_AS_REFRESH. The page request always goes out with all zeros.
        beforeLoadData(source == 5 ? LOAD_AS_DIALOG : LOAD_AS_REFRESH, null);
        store.requestPage(0, 0, 0);
    }

    @Override
    public void onSuccess(BtsListBaseObject t) {
        // handleListAction sees every result first; when it returns true, nothing below runs, so a
        // consumed poll result schedules no further poll.
        if (handleListAction(t)) {
            return;
        }
        switch (t.getType()) {
            case BtsListBaseObject.TYPE_PSG_LIST:
                // Success passes 0 to afterLoadData, while a failed page passes its errNo.
                afterLoadData(0);
                reportPage(true);
                bindPage((BtsListAPsgPageModel) t);
                break;
            case BtsListBaseObject.TYPE_PSG_LOOP:
                BtsListAPsgLoopModel loop = (BtsListAPsgLoopModel) t;
                // Match info is replaced only when the poll carries one; the next poll is
                // scheduled either way.
                if (loop.matchInfo != null) {
                    waitStore.updateMatchInfo(loop.matchInfo);
                    waitStore.getAdapter().setData(waitStore.getItems());
                }
                scheduleLoop();
                break;
            case BtsListBaseObject.TYPE_PSG_CANCEL_ALERT:
                showCancelAlert();
                break;
            case BtsListBaseObject.TYPE_PSG_CANCEL_ORDER:
                // The histogram comes from the alert info saved in showCancelAlert; the waiting
                // page finishes right after the new page is launched.
                BtsListAPsgCancelSuccessActivity.launch(activity, store.getListTag(),
                        cancelAlertInfo != null ? cancelAlertInfo.cancelHistogram : null, store.getTrace());
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(BtsListBaseObject t) {
        // A null failure is ignored. A failed poll is rescheduled with the last known next tick,
        // so one failed request does not end polling; other types only toast a non-empty message.
        if (t == null) {
            return;
        }
        if (t.getType() == BtsListBaseObject.TYPE_PSG_LIST) {
            afterLoadData(t.errNo);
        } else if (t.getType() == BtsListBaseObject.TYPE_PSG_LOOP) {
            scheduleLoop();
        } else if (!TextUtils.isEmpty(t.errMsg)) {
            ToastUtils.show(activity, t.errMsg);
        }
    }

    private void bindPage(BtsListAPsgPageModel model) {
        BtsListTripInfo order = model.orderInfo;
        orderTitle.setText(model.titleWait);
        // Route and time are cleared when the page has no order info; otherwise the route reads
        // "from → to".
        orderRoute.setText(order == null ? null : TextUtils.concat(order.fromName, " → ", order.toName));
        orderTime.setText(order == null ? null : order.setUpTime);
        // Falls back to the built-in cancel label when the server text is empty.
        cancelButton.setText(TextUtils.isEmpty(model.outsideCancelTxt)
                ? ResUtils.getString(ListResources.Strings.bts_list_psg_cancel_order) : model.outsideCancelTxt);
        updateTitle(getTitle(), model.moreMenu);
        waitStore.setPageModel(model);
        // Invite status is synced from the page's invite list before the page model is applied to
        // the invite store.
        invitedStore.syncInviteStatus(model.inviteList);
        invitedStore.applyPageModel(model);
        // 邀请提醒设置：页面带来设置时展示一次，之后由它自己随设置变化刷新
        if (store.getInviteInterceptSetting() != null && inviteSettingC == null) {
            inviteView.orderId = store.getListTag();
            inviteSettingC = new BtsListPsgInviteSettingC(activity, inviteView, inviteView, store.getInviteInterceptSetting());
        }
        // Every bound page restarts polling, replacing any poll already pending.
        scheduleLoop();
    }

    /**
     * 按服务端给的 next_tick（秒）再问一次订单状态；0 为不再轮询
     */
    private void scheduleLoop() {
        // Dropping the pending post first keeps two poll chains from running at once.
        handler.removeCallbacks(loopTask);
        if (store.getNextTick() > 0 && !activity.isFinishing()) {
            // Next tick is in seconds, so 5 posts after 5000 ms; the long literal keeps the
            // product in long arithmetic. A tick of 0 or less, or a finishing activity, ends the
            // chain.
            handler.postDelayed(loopTask, store.getNextTick() * 1000L);
        }
    }

    private void showCancelAlert() {
        // Read from the store that the cancel-alert request just filled; the dialog's confirm
        // sends the cancel, whose result returns to onSuccess as TYPE_PSG_CANCEL_ORDER.
        cancelAlertInfo = store.getCancelAlertInfo();
        AlertDialogHelper.show(activity, cancelAlertInfo.cancelAlert, "list_psg_cancel", new AlertDialogHelper.Callback() {
            @Override
            public void onConfirm() {
                store.cancelPsgOrder();
            }
        });
    }

    @Override
    protected String getTitle() {
        return ResUtils.getString(ListResources.Strings.bts_list_psg_title);
    }

    @Override
    protected void onTitleBarClick() {
    }

    @Override
    protected void onTitleMenuClick(BtsListTitleMenuItem item) {
        // A non-empty scheme is used in preference to the url.
        Dispatcher.getInstance().dispatch(activity, !TextUtils.isEmpty(item.scheme) ? item.scheme : item.url);
    }

    @Override
    protected void updateOrderInfo(String type, String id) {
        // Updates for other orders are ignored.
        if (TextUtils.equals(id, store.getListTag())) {
            reloadIfResumed();
        }
    }

    @Override
    protected BtsListSafeTaskInfo.SafeTaskGuide getSafeTaskGuide() {
        return store.getSafeTaskGuide();
    }

    @Override
    protected int getListType() {
        return 2;
    }

    @Override
    public void onDestroy() {
        // Removing the pending poll before the base teardown keeps loopTask from sending a request
        // after the page is gone.
        handler.removeCallbacks(loopTask);
        super.onDestroy();
    }

    // =================== push ===================

    /**
     * 本订单的状态变了：重新拉取页面（前台立即，后台回到前台时）
     */
    public boolean handleOrderStateChange(String orderId, int state) {
        // Returns false for another order's push, and true once a reload has been asked for this
        // one.
        if (!TextUtils.equals(orderId, store.getListTag())) {
            return false;
        }
        reloadIfResumed();
        return true;
    }

    public boolean onNewInvite(String orderId) {
        // Reuses the order-state path with the store's current status, so an invite push for this
        // order reloads the page.
        return handleOrderStateChange(orderId, store.getOrderStatus());
    }

    public boolean refreshByOrderStatus(BtsRefreshByOrderStatusMsg msg) {
        // Reloads whatever the message holds and always reports the push as handled.
        reloadIfResumed();
        return true;
    }

    public boolean refreshAlertSettings() {
        // False when no setting controller has been built, that is, no bound page has carried an
        // invite setting yet.
        if (inviteSettingC == null) {
            return false;
        }
        inviteSettingC.refreshSettings();
        return true;
    }

    public Map<String, Object> buildPushParams() {
        // Carries the order id (the list tag) and the store's current order status.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", store.getListTag());
        params.put("order_status", store.getOrderStatus());
        return params;
    }

    public ComponentAction getPushHandler() {
        return null;
    }

    public void dismissOpField() {
        // Cancels the op event registered under this page's fixed op-field key.
        activity.cancelOpEvent("op_list_psg_op_field");
    }
}
