/*
 * Recovers an interrupted order from a recover push. Given a RegionInfo built by
 * RecoverOrderReceiver, it either opens the order page at once, asks the user through a dialog
 * first, or, in new-order recover mode, opens the page without a dialog when OrderStore allows it.
 * OrderMsgFilter decides whether a push is new or changed, and each handled order is removed from
 * it. The static loadingDialog ties showLoading to hideLoading, which is meant to follow it. Work
 * stops whenever the current activity is missing or finishing.
 */
package com.didi.galrotra.detail;

import android.app.Activity;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.model.order.RegionInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.utils.login.OrderMsgFilter;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.net.request.BtsPsgOrderInfoRequest;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.list.api.BtsOrderListService;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单恢复
 */
public class OrderRecoverHelper {

    private OrderRecoverHelper() {
    }

    /**
     * Holds the last dialog shown by showLoading; hideLoading dismisses whatever it holds at that
     * moment.
     */
    private static BtsDialog loadingDialog;

    /**
     * 消息恢复
     *
     * @param region 恢复数据，包含强制标志等
     */
    public static void recoverOrder(RegionInfo region) {
        // Status -1 is what RecoverOrderReceiver stores when the push carries no type extra, so
        // such pushes end here.
        if (region == null || region.status == -1) {
            return;
        }

        // The page opens over whatever activity is in front now, not over one passed in.
        Activity activity = AppContext.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        doRecover(region, activity);
    }

    private static void doRecover(RegionInfo regionInfo, Activity activity) {
        // Forced recovery skips OrderMsgFilter's new-or-changed check and any dialog, and acts
        // only for status 3; every other status is only logged.
        if (regionInfo.enabled) {
            // 强制恢复：直接进入订单详情
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("Order recover force, type=").append(regionInfo.status)
                    .toString());
            if (regionInfo.status == 3) {
                OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                BtsDetailLauncher.Builder builder = new BtsDetailLauncher.Builder(activity);
                // Only the forced path sets switchBusiness on the launcher.
                builder.setSwitchBusiness(true);
                builder.setOrderId(regionInfo.name);
                builder.setOrderFrom(22);
                builder.setIsoCode(regionInfo.countryCode);
                // Type 1 opens target 2 and any other type opens target 1. RecoverOrderReceiver
                // sets type 0 for role "1", so a push with role "1" opens target 1.
                if (regionInfo.type == 1) {
                    builder.setTarget(2).build().launch();
                } else {
                    builder.setTarget(1).build().launch();
                }
            }

            return;
        }

        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("Order recover ->").append(regionInfo.status).append(";")
                .append(regionInfo.code)
                .toString());
        // Status 1 fetches the order before deciding; every other status is handled from the push
        // data alone.
        if (regionInfo.status == 1) {
            // 乘客订单：先查询订单详情再处理
            if (regionInfo.type != 1) {
                // The 22 matches the orderFrom value that every launcher in this class sets.
                BtsPsgOrderInfoRequest request = new BtsPsgOrderInfoRequest(
                        regionInfo.name, false, false, 22, "");
                request.setIsoCode(regionInfo.countryCode);
                ResponseCallback callback = new ResponseCallback<BtsDetailModel>() {
                    @Override
                    public void onSuccess(BtsDetailModel model) {
                        super.onSuccess(model);
                        // The request completes later, so the activity captured at dispatch may
                        // have finished by now.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        OrderStore store = FrameworkServiceCache.loadImpl(OrderStore.class);
                        // This check runs before the order data is examined, so a repeated push
                        // counts as a successful recover even when the order no longer exists.
                        if (!OrderMsgFilter.getInstance().isNewOrChanged(regionInfo)) {
                            // 重复push，不需要展示
                            store.setRecoverSuccess(true);
                            return;
                        }

                        // Goes through onError so that the store records a failed recover.
                        if (model.orderInfo == null) {
                            // 订单不存在
                            onError(-1, null);
                            return;
                        }

                        BtsOrderListService orderListService = BtsServiceProvider
                                .getService(BtsOrderListService.class);
                        // A private order opens the order list page; any other order goes to the
                        // passenger wait list with recover extras.
                        final boolean isPrivate = model.privateOrderFlag == 1;
                        // In new-order recover mode no dialog is shown. The order leaves the
                        // filter first, and the page opens only when canRecover allows it.
                        if (store.isNewOrderRecover()) {
                            OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                            if (store.canRecover()) {
                                if (isPrivate) {
                                    orderListService.openOrderListPage(
                                            activity, regionInfo.name,
                                            22);
                                } else {
                                    Map<String, Object> extra = new HashMap<>();
                                    extra.put("order_id", regionInfo.name);
                                    extra.put("is_recover", true);
                                    // True when the order's start and end city ids differ.
                                    extra.put("is_cross_city",
                                            model.orderInfo.fromCityId != model.orderInfo.toCityId);
                                    extra.put("model_type", model.orderInfo.mode);
                                    extra.put("country_iso_code", regionInfo.countryCode);
                                    DispatchRouter.getInstance().redirect(activity, "/beatles/passenger_waitlist", extra);
                                }
                            }

                            return;
                        }

                        // The message is the push text that RecoverOrderReceiver stored in code;
                        // the single button asks the user to check the order.
                        BtsDialogFactory.showOneButtonDialog(activity,
                                regionInfo.code,
                                ResourceStrings.getString2(
                                        R.string.bts_order_recovery_go_to_check_order),
                                new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                        if (isPrivate) {
                                            orderListService.openOrderListPage(
                                                    activity, regionInfo.name,
                                                    22);
                                        } else {
                                            Map<String, Object> extra = new HashMap<>();
                                            extra.put("order_id", regionInfo.name);
                                            extra.put("is_recover", true);
                                            extra.put("is_cross_city",
                                                    model.orderInfo.fromCityId != model.orderInfo.toCityId);
                                            extra.put("model_type", model.orderInfo.mode);
                                            extra.put("country_iso_code", regionInfo.countryCode);
                                            DispatchRouter.getInstance().redirect(activity, "/beatles/passenger_waitlist", extra);
                                        }
                                        // Removed after navigation on the positive button; the
                                        // negative button only removes it.
                                        OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                                    }

                                    @Override
                                    public void onNegative() {
                                        OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                                    }
                                }).show("wait_car");
                    }

                    @Override
                    public void onError(int errno, String error) {
                        // Marks the recover as failed both for request errors and for a missing
                        // order.
                        FrameworkServiceCache.loadImpl(OrderStore.class).setRecoverSuccess(false);
                    }
                };

                // The callback is wrapped in ResponseCallbackAdapter before the request is executed.
                RpcManager.getInstance().executeRequest(request,
                        new ResponseCallbackAdapter<BtsDetailModel>(callback) {
                        });
            }
        } else {
            // A push that is not new or changed is dropped here without recording any recover
            // result.
            if (OrderMsgFilter.getInstance().isNewOrChanged(regionInfo)) {
                OrderStore store = FrameworkServiceCache.loadImpl(OrderStore.class);
                if (store.isNewOrderRecover()) {
                    OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                    // Unlike the status 1 path, this also requires a login that has not expired.
                    if (store.canRecover() && !LoginUtils.isLoginExpired()) {
                        BtsDetailLauncher.Builder builder = new BtsDetailLauncher.Builder(activity);
                        builder.setOrderId(regionInfo.name);
                        builder.setOrderFrom(22);
                        builder.setIsoCode(regionInfo.countryCode);
                        if (regionInfo.type == 1) {
                            builder.setTarget(2).build().launch();
                        } else {
                            builder.setTarget(1).build().launch();
                        }
                    }

                    return;
                }

                String confirmStr = ResourceStrings.getString2(
                        R.string.bts_order_recovery_got_it);
                // Status 2 gets a go-to-check label and any other status a go-to-pay label; this
                // label is passed before the got-it text.
                String cancelStr = ResourceStrings
                        .getString2(regionInfo.status == 2
                                ? R.string.bts_order_recovery_go_to_check
                                : R.string.bts_order_recovery_go_to_pay);
                BtsDialogFactory.showTwoButtonDialog(activity,
                        regionInfo.code,
                        cancelStr,
                        confirmStr,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                // Opens the detail page with the same target rule as the forced
                                // path, then removes the order from the filter.
                                BtsDetailLauncher.Builder builder =
                                        new BtsDetailLauncher.Builder(activity);
                                builder.setOrderId(regionInfo.name);
                                builder.setOrderFrom(22);
                                builder.setIsoCode(regionInfo.countryCode);
                                if (regionInfo.type == 1) {
                                    builder.setTarget(2).build().launch();
                                } else {
                                    builder.setTarget(1).build().launch();
                                }
                                OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                            }

                            @Override
                            public void onNegative() {
                                OrderMsgFilter.getInstance().removeOrder(regionInfo.name);
                            }
                        }).show("recovery");
            }
        }
    }

    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Outside new-order recover mode no dialog is created, and loadingDialog keeps its
        // previous value.
        if (FrameworkServiceCache.loadImpl(OrderStore.class).isNewOrderRecover()) {
            loadingDialog = BtsDialogFactory.showProgressDialog(activity,
                    ResourceStrings.getString2(R.string.bts_recover_loading), true);
            loadingDialog.show("recover_loading");
        }
    }

    public static void hideLoading(final Activity activity, boolean isEnableForHome) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Dismissal waits 500 ms and happens in every mode, using whatever dialog loadingDialog
        // holds when the delay ends.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 500);

        // isEnableForHome becomes the recover result; when it is false, a failure toast is shown
        // as well.
        if (FrameworkServiceCache.loadImpl(OrderStore.class).isNewOrderRecover()) {
            if (!isEnableForHome) {
                ToastHelper.showShortInfo(activity,
                        ResourceStrings.getString2(R.string.bts_recover_loading_fail));
            }
            FrameworkServiceCache.loadImpl(OrderStore.class).setRecoverSuccess(isEnableForHome);
        }
    }
}
