package com.didi.carmate.homepage.controller.child;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.BtsAppContext;
import com.didi.carmate.common.base.ui.TopActivityHolder;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.dispatcher.UrlDispatcher;
import com.didi.carmate.common.layer.func.network.NetworkStateVm;
import com.didi.carmate.common.layer.func.config.store.GlobalConfigVm;
import com.didi.carmate.common.layer.func.config.model.BtsGlobalConfig;
import com.didi.carmate.common.layer.func.data.BtsSourceMarkedRef;
import com.didi.carmate.common.storage.RemindStore;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.utils.BtsBoolUtils;
import com.didi.carmate.framework.util.ForegroundHelper;
import com.didi.carmate.framework.util.BtsStringBuilder;
import com.didi.carmate.framework.BtsFramework;
import com.didi.carmate.homepage.controller.BtsHpRootController;
import com.didi.carmate.homepage.controller.base.BtsHpController;
import com.didi.carmate.homepage.data.handler.TodoOrderHandler;
import com.didi.carmate.homepage.data.vm.TodoOrderVm;
import com.didi.carmate.homepage.model.BtsTodoPayOrder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsHpTodoController extends BtsHpController<BtsHpRootController, Object> {

    /**
     * Queue of orders still to show; its head is removed before each attempt to show.
     */
    private List<BtsTodoPayOrder.BtsTodoPayOrderItem> todoOrders;
    /**
     * Order id of the dialog now showing; onOrderHandled uses it to dismiss that dialog when the
     * same order is handled elsewhere.
     */
    private String currentOrderId;
    private CommonDialog todoDialog;
    /**
     * Reminded order ids, newest first, loaded lazily from RemindStore on first use and capped at
     * ten.
     */
    private List<String> remindedOrderIds;

    /**
     * Static and weak: shared by all instances to recognise the same config object delivered
     * again, without keeping that object alive.
     */
    private static WeakReference<BtsGlobalConfig> configRef;

    public BtsHpTodoController(Fragment fragment, BtsHpRootController parent) {
        super(fragment, parent);

        // If the orders were already handled, no observers are registered at all.
        if (BtsActivityCallback.todoOrderHandled) {
            return;
        }

        TodoOrderVm vm = getActivityVM(TodoOrderVm.class);
        GlobalConfigVm.getInstance().getGlobalConfig().observe(fragment, new Observer<BtsSourceMarkedRef<BtsGlobalConfig>>() {
            @Override
            public void onChanged(BtsSourceMarkedRef<BtsGlobalConfig> ref) {
                // Only configs whose source is the network trigger a request; configs from other
                // sources are ignored.
                if (ref != null && ref.getSource() == BtsSourceMarkedRef.Source.NETWORK) {

                    // 同一份网络配置只处理一次
                    if (null != configRef && configRef.get() == ref.getValue()) {
                        return;
                    }
                    configRef = new WeakReference<>(ref.getValue());

                    if (BtsActivityCallback.todoOrderHandled) {
                        // Once the orders are handled, the observer removes itself, so later
                        // config updates do nothing.
                        GlobalConfigVm.getInstance().getGlobalConfig().removeObserver(this);
                        return;
                    }
                    // When the network state is false, the request waits for the first true value;
                    // that one-shot observer then removes itself before requesting.
                    if (BtsBoolUtils.isFalse(NetworkStateVm.getInstance().getNetworkState().getValue())) {
                        NetworkStateVm.getInstance().getNetworkState().observe(BtsHpTodoController.this.getFragment(), new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean isNetOk) {
                                if (null != isNetOk && isNetOk) {
                                    NetworkStateVm.getInstance().getNetworkState().removeObserver(this);
                                    ((TodoOrderHandler)BtsHpTodoController.this.getActivityVM(TodoOrderVm.class).getHandler()).requestTodoOrders();
                                }
                            }
                        });
                    } else {
                        ((TodoOrderHandler)BtsHpTodoController.this.getActivityVM(TodoOrderVm.class).getHandler()).requestTodoOrders();
                    }
                }
            }
        });

        vm.getTodoOrder().observe(fragment, new Observer<BtsTodoPayOrder>() {
            @Override
            public void onChanged(BtsTodoPayOrder order) {
                if (BtsActivityCallback.todoOrderHandled) {
                    ((TodoOrderVm)BtsHpTodoController.this.getActivityVM(TodoOrderVm.class)).getTodoOrder
                            ().removeObserver(this);
                    return;
                }

                // Orders that arrive in the background are not dropped here; payOrderListener
                // reads the latest value when the app returns to the foreground.
                if (ForegroundHelper.getInstance().isForeground()) {
                    // 当前App在前台，直接处理待处理行程
                    handleTodoOrders(order);
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EventBusHelper.getInstance().register(this);
        ForegroundHelper.getInstance().addListener(payOrderListener);
    }

    @Override
    protected void dispatchLogout() {
        super.dispatchLogout();
        if (todoOrders != null) {
            todoOrders.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onPushOrderCanceled(OrderRouteEvents.OrderCanceledEvent event) {
        // A pushed cancellation counts as handled: the order's dialog is closed or the order is
        // taken out of the queue, and its id is remembered.
        onOrderHandled(event.orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        ForegroundHelper.getInstance().removeListener(payOrderListener);
    }

    private void handleTodoOrders(BtsTodoPayOrder data) {
        if (data == null || data.info == null || BtsActivityCallback.todoOrderHandled) {
            return;
        }
        // While recovering, the data is ignored and the flag stays unset, so a later trigger can
        // still process it.
        if (BtsActivityCallback.recovering) {
            Logger.getLogger().warn("receive recovery but now need ignore remind order");
            return;
        }

        List<BtsTodoPayOrder.BtsTodoPayOrderItem> orders = data.info.orderList;
        if (orders != null && !orders.isEmpty()) {
            // The server's own list becomes the queue and is reordered in place. Reminded type-1
            // orders with jumpType 1 are dropped, other jumpType 1 orders go first, then any other
            // order that has alertInfo, and the rest are discarded. Example: [D with alertInfo,
            // J1, J2 reminded type 1, X without alertInfo] becomes [J1, D].
            todoOrders = orders;
            // Set before anything is shown, so the observers and the foreground listener stop
            // triggering even if no order ends up shown.
            BtsActivityCallback.todoOrderHandled = true;
            Logger.getLogger().info("executeTodoOrder");

            List<BtsTodoPayOrder.BtsTodoPayOrderItem> jumpOrders = new ArrayList<>();
            List<BtsTodoPayOrder.BtsTodoPayOrderItem> dialogOrders = new ArrayList<>();
            for (BtsTodoPayOrder.BtsTodoPayOrderItem order : todoOrders) {
                if (order.jumpType == 1) {
                    // 弹窗提醒
                    if (order.type == 1 && isOrderReminded(order.orderId)) {
                        // 订单有提示过，不需要再处理
                        continue;
                    }
                    jumpOrders.add(order);
                } else if (order.alertInfo != null) {
                    // 其余类型需有alertInfo才处理
                    dialogOrders.add(order);
                }
            }
            todoOrders.clear();
            todoOrders.addAll(jumpOrders);
            todoOrders.addAll(dialogOrders);

            // Starts the chain with the first order in the queue.
            buildDebugString();
        }
    }

    /**
     * Pops the head of the queue and acts on it: jumpType 2 dispatches its URL directly, and any
     * other type opens a dialog. The item is removed before the checks, so if the host activity is
     * not on top or is finishing, that order is not shown and the queue waits. A direct jump does
     * not move on to the next order by itself.
     */
    private void buildDebugString() {
        if (todoOrders == null || todoOrders.size() == 0) {
            return;
        }

        BtsTodoPayOrder.BtsTodoPayOrderItem item =
                todoOrders.remove(0);

        if (TopActivityHolder.getInstance().getTopActivity() != BtsFramework.getHostActivity()) {
            return;
        }

        if (BtsFramework.isHostFinishing()) {
            return;
        }

        try {
            if (item.jumpType == 2) {
                // 直接跳转
                if (item.alertInfo != null) {
                    // 订单H5跳转链接
                    UrlDispatcher.getInstance().dispatch(BtsAppContext.getContext(),
                            item.alertInfo.goUrl);
                }
            } else {
                showTodoDialog(getRootActivity(), item);
            }
        } catch (Exception ignored){}
    }

    private void showTodoDialog(FragmentActivity context,
                                final BtsTodoPayOrder.BtsTodoPayOrderItem item) {
        // Without an order id or alertInfo nothing is shown, and the rest of the queue waits for
        // another handled event.
        if (item == null || TextUtils.isEmpty(item.orderId) || item.alertInfo == null) {
            return;
        }
        currentOrderId = item.orderId;

        CommonDialog.CommonDialogListener listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                // Cleared first, so the onOrderHandled call below does not dismiss this closing
                // dialog or pop another order itself.
                todoDialog = null;
                // 订单H5跳转链接
                if (!TextUtils.isEmpty(item.alertInfo.goUrl)) {
                    UrlDispatcher.getInstance().dispatch(BtsAppContext.getContext(),
                            item.alertInfo.goUrl);
                }
                if (item.type == 1) { // 点击确认后不再提醒
                    onOrderHandled(item.orderId);
                }
                // The next order is shown 500 ms later and only if the app is still visible;
                // otherwise the queue stops there.
                BtsHpTodoController.this.getRootActivity()
                        .getWindow()
                        .getDecorView()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ForegroundHelper.getInstance().isAppVisible()) {
                                    return;
                                }
                                buildDebugString();
                            }
                        }, 500);

                // 埋点
                if (!TextUtils.isEmpty(item.alertInfo.confirmKey)) {
                    Logger.getTracker().trackEvent(item.alertInfo.confirmKey);
                }
            }

            @Override
            public void onCancel() {
                todoDialog = null;
                if (item.type == 1) { // 点击取消后不再提醒
                    onOrderHandled(item.orderId);
                }
                // Cancel shows the next order at once, without the delay used on confirm.
                buildDebugString();

                // 埋点
                if (!TextUtils.isEmpty(item.alertInfo.cancelKey)) {
                    Logger.getTracker().trackEvent(item.alertInfo.cancelKey);
                }
            }
        };
        // Two buttons when btnType is 2 or any cancel text is set; for example, btnType 1 with a
        // cancelBtn text still gets two buttons.
        if (item.alertInfo.btnType == 2 || !TextUtils.isEmpty(item.alertInfo.cancelBtn)) {
            // 双按钮
            todoDialog = DialogFactory.createDoubleButtonDialog(context, item.getTitle(), item.getMessage(), item.alertInfo.confirmBtn, item.alertInfo.cancelBtn, listener);
        } else {
            // 单按钮
            todoDialog = DialogFactory.createSingleButtonDialog(context, item.getTitle(), item.getMessage(), item.alertInfo.confirmBtn, listener);
        }

        try {
            todoDialog.show("main_todo_dialog");
        } catch (Exception ignored){}
    }

    /**
     * Parses the stored string once; empty segments are skipped, so "a##b#" gives [a, b].
     */
    private void loadRemindedIds() {
        if (remindedOrderIds != null) {
            return;
        }
        remindedOrderIds = new ArrayList<>();
        String ids = RemindStore.getInstance().getRemindedOrderIds();

        if (!TextUtils.isEmpty(ids)) {
            String[] ss = ids.split("#");
            for (String s : ss) {
                if (!TextUtils.isEmpty(s)) {
                    remindedOrderIds.add(s);
                }
            }
        }
    }

    /**
     * If orderId is the dialog now showing, the dialog is dismissed and the next order shown;
     * otherwise a queued item with that id is removed. In both cases the id is then remembered,
     * whatever the order's type.
     */
    private void onOrderHandled(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        if (TextUtils.equals(currentOrderId, orderId) && todoDialog != null) {
            todoDialog.dismiss();
            todoDialog = null;

            buildDebugString();
        } else if (todoOrders != null && !orderId.isEmpty()) {
            BtsTodoPayOrder.BtsTodoPayOrderItem order = new
                    BtsTodoPayOrder.BtsTodoPayOrderItem();
            order.orderId = orderId;
            todoOrders.remove(order);
        }

        loadRemindedIds();
        if (remindedOrderIds == null) {
            return;
        }

        // Example: with ten stored ids [o10 … o1], adding o11 gives eleven, and the sublist keeps
        // [o11 … o2], so o1 is dropped.
        final int maxLen = 10;
        // An id already remembered is neither moved to the front nor written again.
        if (remindedOrderIds.contains(orderId)) {
            return;
        }
        remindedOrderIds.add(0, orderId);

        // 最新的在前，只保留最近的maxLen条
        if (remindedOrderIds.size() > maxLen) {
            remindedOrderIds = remindedOrderIds.subList(0, maxLen);
        }

        // Each id is followed by '#', so [x, y] is stored as "x#y#", the format that
        // loadRemindedIds reads back.
        BtsStringBuilder builder = BtsStringBuilder.obtain();
        for (int i = 0; i < remindedOrderIds.size(); i++) {
            builder.append(remindedOrderIds.get(i));
            builder.append("#");
        }
        RemindStore.getInstance().setRemindedOrderIds(builder.toString());
    }

    private boolean isOrderReminded(String id) {
        // An empty id never counts as reminded.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        loadRemindedIds();
        if (remindedOrderIds == null) {
            return false;
        }
        return remindedOrderIds.contains(id);
    }

    /**
     * When the app returns to the foreground before anything has been handled, it reruns
     * handleTodoOrders with the view model's latest to-do value. It is added in onCreate and
     * removed in onDestroy.
     */
    private ForegroundHelper.ForegroundListener payOrderListener = new ForegroundHelper.ForegroundListener() {
        @Override
        public void onStateChanged(boolean fromBackground) {

        }

        @Override
        public void onForegroundChanged(boolean foreground) {
            if (foreground && !BtsActivityCallback.todoOrderHandled) {
                // 切到前台且尚未处理时，处理待处理行程
                handleTodoOrders(((TodoOrderVm)
                        BtsHpTodoController.this.getActivityVM(TodoOrderVm.class)).getTodoOrder().getValue());
            }
        }
    };
}
