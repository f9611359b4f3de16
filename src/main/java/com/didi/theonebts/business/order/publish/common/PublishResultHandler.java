/*
 * Turns a failed publish response into a dialog, a toast, a page jump or a caller callback, chosen
 * by the response's errNo. handlePublishError handles passenger order creation and
 * handleRouteError handles driver routes. The private helpers build BtsDialogFactory dialogs, and
 * user button presses come back to the caller through PublishErrorCallback or RetryCallback. In
 * handlePublishError, any code without its own case, and ERRNO_GO_URL without a URL, fall through
 * to a server alertInfo dialog or else a one-button error message.
 */
package com.didi.theonebts.business.order.publish.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.ui.dialog.BtsDialog.DialogActionListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.publish.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;

import java.util.HashMap;
import java.util.Map;

public class PublishResultHandler {

    private static final String TAG_PUB_FAIL = "pubFail";

    /**
     * onRetry is called only when the user confirms the ERRNO_ROUTE_ALERT dialog in
     * handleRouteError.
     */
    public interface RetryCallback {
        void onRetry();
    }

    /**
     * The callbacks map to errors as follows. onConfirm handles the two retry codes,
     * openDynamicUrl handles ERRNO_DYNAMIC_URL, and onDismiss is the positive button of the
     * private-role dialog. onRefresh handles ERRNO_REFRESH_ALERT and onCancelOrder is the cancel
     * path of the fallback alert. onPrivateOrderShown receives tracking tags. The callback may be
     * null, and each call site checks for that.
     */
    public interface PublishErrorCallback {
        void onConfirm();
        void openDynamicUrl(@NonNull String url);
        void onDismiss();
        void onRefresh(String isoCode);
        void onCancelOrder();
        void onPrivateOrderShown(String tag);
    }

    public static final int ERRNO_ROUTE_ALERT = 2000007;
    public static final int ERRNO_DIALOG_RETRY = 22007;
    public static final int ERRNO_DIALOG_RETRY_ALT = 22008;
    public static final int ERRNO_DYNAMIC_URL = 22010;
    public static final int ERRNO_DOUBLE_FOCUS = 22012;
    public static final int ERRNO_LOW_VERSION = 22013;
    public static final int ERRNO_PRIVATE_ROLE = 22014;
    public static final int ERRNO_REFRESH_ALERT = 22022;

    public static final int ERRNO_ALERT_CONFIRM = 22021;

    public static final int ERRNO_ORDER_CHECK = 97000;
    public static final int ERRNO_PSG_CREATE_LIMIT = 97005;
    public static final int ERRNO_ORDER_CHECK_ALT = 1111401;
    /**
     * This code has no switch case. It only changes what the fallback alert's cancel button does.
     */
    public static final int ERRNO_CANCEL_RETRY = 1101600109;
    public static final int ERRNO_GO_URL = 1100120127;

    /**
     * Shows a one-button dialog with the fixed "i got it" label and a fixed tag. The listener may
     * be null, and several call sites pass null when the dialog needs no action.
     */
    private static void showErrorDialog(Activity activity, String msg, DialogActionListener listener) {
        BtsDialogFactory
                .showOneButtonDialog(activity, msg, ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it), listener)
                .show("bts_publish_result_error_hint");
    }

    public static void showCouponDialog(Activity context, String content, @DrawableRes int resId,
                                        DialogActionListener listener, String tag) {
        BtsDialogFactory.showResOneButtonDialog(context, resId, content,
                ResourceStrings.getString2(R.string.bts_get_coupon_confirm), listener).show(tag);
    }

    /**
     * All three texts come from alertInfo: the message, the confirm button and the cancel button.
     */
    private static void showAlertDialog(Activity activity, BtsAlertInfo alertInfo, DialogActionListener listener, String tag) {
        BtsDialogFactory.showTwoButtonDialog(activity, alertInfo.message, alertInfo.confirmBtn, alertInfo.cancelBtn, listener).show(tag);
    }

    private static void showInterceptDialog(final Activity activity, @NonNull final BtsPsgCreateOrderInfo info) {
        // The intercept dialog needs both alertInfo and interceptInfo. If either is missing, only
        // errMsg is shown in a plain error dialog.
        if (null == info.alertInfo || null == info.interceptInfo) {
            showErrorDialog(activity, info.errMsg, null);
            return;
        }

        showAlertDialog(activity, info.alertInfo, new DialogActionListener() {

            @Override
            public void onPositive() {
                // On confirm, builds a broadcast whose data URI combines the product id, turned
                // into a string by SidebarApi, with "/recover". The encoded order id and two flag
                // extras are added, and the broadcast is sent through AppBridge.
                Intent it = new Intent();
                it.setAction("com.xiaojukeji.action.ORDER_RECOVER");
                it.setData(Uri.parse("OneReceiver://"
                        + FrameworkServiceCache.loadImpl(SidebarApi.class)
                        .bizIntToString(info.interceptInfo.productId) +
                        "/recover"));
                it.putExtra("oid", info.interceptInfo.encodeOid);
                it.putExtra("type", 1);
                it.putExtra("is_recorver", 1);
                LogUtils2.info(TAG_PUB_FAIL, "orderIncept:-->>" + info.interceptInfo.productId);

                FrameworkServiceCache.loadImpl(AppBridge.class).sendBroadcast2(activity, it);
            }

            @Override
            public void onNegative() {}
        }, "bts_psg_publish_intercept");
    }

    private static void showPayDialog(FragmentActivity activity) {
        PayVerifyHelper.verifyPay(activity);
    }

    private static void showOrderCheckDialog(Activity activity, @NonNull final BtsPsgCreateOrderInfo info) {
        // If orderCheck is missing, errMsg is shown as a long toast instead of a dialog.
        if (null == info.orderCheck) {
            ToastHelper.showLongInfo(activity, info.errMsg);
            return;
        }

        BtsAlertInfo alertInfo = new BtsAlertInfo();
        alertInfo.confirmBtn = info.orderCheck.confirm;
        alertInfo.message = info.orderCheck.msg;
        alertInfo.cancelBtn = info.orderCheck.cancel;

        showAlertDialog(activity, alertInfo, new DialogActionListener() {

            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                int type = info.orderCheck.type;
                String orderId = info.orderCheck.id;
                // Type 0 opens the my-trip page with role 1. Type 1 with a non-empty id opens that
                // order's detail page. Any other type, or type 1 with an empty id, does nothing.
                if (0 == type) {
                    Map<String, Object> param = new HashMap<String, Object>(1);
                    param.put("role", 1);
                    DispatchRouter.getInstance().redirect(activity, "/beatles/home/mytrip", param);
                } else if (1 == type && !TextUtils.isEmpty(orderId)) {
                    DetailListener dl = BtsServiceProvider.getService(DetailListener.class);
                    if (null != dl) {
                        // The role is flipped: orderCheck.role 1 gives detail role 2, and any
                        // other value gives detail role 1.
                        int role = (1 == info.orderCheck.role) ? 2 : 1;
                        dl.createBuilder((Context) activity)
                                .setRole(role)
                                .setOrderId(orderId)
                                .setSource(99)
                                .start();
                    }
                }
            }
        }, "bts_psg_suspend_order");
    }

    /**
     * Reports the show tag to the callback before the dialog appears, and the click tag only when
     * the user presses the button. Both go through the same onPrivateOrderShown method.
     */
    private static void processPrivateOrder(final Activity activity, final PublishErrorCallback callback, final String message, final String show, final String click) {
        if (null != callback) {
            callback.onPrivateOrderShown(show);
        }

        LogUtils2.debug(TAG_PUB_FAIL, "@processPrivateOrder, show=" + show);
        showErrorDialog(activity, message, new DialogActionListener() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                LogUtils2.debug(TAG_PUB_FAIL, "@processPrivateOrder, show=" + click);
                if (null != callback) {
                    callback.onPrivateOrderShown(click);
                }
            }
        });
    }

    private static void showPrivateCheckDialog(Activity activity, @NonNull final BtsPsgCreateOrderInfo info,
                                               final PublishErrorCallback callback) {
        // If privateCheckRole is missing, errMsg is shown as a long toast instead of the
        // two-button dialog.
        if (null == info.privateCheckRole) {
            ToastHelper.showLongInfo(activity, info.errMsg);
            return;
        }

        final BtsAlertInfo alertInfo = new BtsAlertInfo();
        alertInfo.confirmBtn = info.privateCheckRole.ok;
        alertInfo.message = info.privateCheckRole.msg;
        alertInfo.cancelBtn = info.privateCheckRole.cancel;

        showAlertDialog(activity, alertInfo, new DialogActionListener() {

            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                if (null != callback) {
                    callback.onDismiss();
                }
            }
        },"bts_psg_private_role");
    }

    // psg
    public static void handlePublishError(final FragmentActivity activity, @NonNull final BtsPsgCreateOrderInfo info,
                                          final PublishErrorCallback callback) {
        // This code is checked before the activity test and uses the current foreground activity,
        // so it is still handled when the activity passed in is null or finishing.
        if (ERRNO_PSG_CREATE_LIMIT == info.errNo) {
            Activity currentActivity = AppContext.getCurrentActivity();
            if (null == currentActivity || currentActivity.isFinishing()) {
                return;
            }
            showInterceptDialog(currentActivity, info);
            return;
        }

        // Every other code needs the activity that was passed in to be alive; otherwise the error
        // is dropped silently.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        switch (info.errNo) {
            case ERRNO_DIALOG_RETRY:
            case ERRNO_DIALOG_RETRY_ALT:
                showErrorDialog(activity, info.errMsg, new DialogActionListener() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        if (null != callback) {
                            callback.onConfirm();
                        }
                    }
                });
                return;
            case ERRNO_DYNAMIC_URL:
                // Requires a callback, dynamicData and a non-empty URL; if any is missing, the
                // method returns without showing anything.
                if (null != callback && null != info.dynamicData && !TextUtils.isEmpty(info.dynamicData.dynamicUrl)) {
                    callback.openDynamicUrl(info.dynamicData.dynamicUrl);
                }
                return;
            case ERRNO_DOUBLE_FOCUS:
                processPrivateOrder(activity, callback, info.errMsg, "beat_p_x_dblfocus_know_sw", "beat_p_x_dblfocus_know_ck");
                return;
            case ERRNO_LOW_VERSION:
                processPrivateOrder(activity, callback, info.errMsg, "beat_p_x_lowver_know_sw", "beat_p_x_lowver_know_ck");
                return;
            case ERRNO_PRIVATE_ROLE:
                showPrivateCheckDialog(activity, info, callback);
                return;
            case ERRNO_ALERT_CONFIRM:
                // Shows the server alert only when it has a message. Otherwise it returns without
                // the fallback dialog.
                if (null != info.alertInfo && !TextUtils.isEmpty(info.alertInfo.message)) {
                    AlertDialogHelper.show(activity, info.alertInfo, "publish_22021");
                }
                return;
            case ERRNO_REFRESH_ALERT:
                // Acts only when goType is exactly "refresh". TextUtils.equals treats a null
                // goType as not equal, so no dialog is shown.
                if (null != info.alertInfo && TextUtils.equals("refresh", info.alertInfo.goType)) {
                    BtsDialogFactory.showResIconDialog(activity, R.drawable.bts_smile, info.alertInfo.message,
                            info.alertInfo.confirmBtn, info.alertInfo.cancelBtn, new DialogActionListener() {
                                @Override
                                public void onNegative() {
                                }

                                @Override
                                public void onPositive() {
                                    if (null != callback) {
                                        callback.onRefresh(info.alertInfo.isoCode);
                                    }
                                }
                            }).show("bts_into_deal_when_create_order");
                }
                return;
            // These two literal codes hand off to PayVerifyHelper, the same way handleRouteError
            // does.
            case 90001:
                showPayDialog(activity);
                return;
            case ERRNO_ORDER_CHECK:
            case ERRNO_ORDER_CHECK_ALT:
                showOrderCheckDialog(activity, info);
                return;
            case 1101080:
                PayVerifyHelper.showBindCardDialog(activity, info.errMsg);
                return;
            // With a goUrl, the URL is opened and the method returns. Without one, break leads to
            // the generic fallback below.
            case ERRNO_GO_URL:
                if (null != info.alertInfo && !TextUtils.isEmpty(info.alertInfo.goUrl)) {
                    DispatchRouter.getInstance().openUrl(activity, info.alertInfo.goUrl);
                    return;
                }

                break;
        }

        // This is the fallback for unmatched codes: the server alert if it has a message,
        // otherwise a plain dialog with errMsg.
        if (null != info.alertInfo && !TextUtils.isEmpty(info.alertInfo.message)) {
            AlertDialogHelper.show(activity, info.alertInfo, "can't_open_pub_fail_alert",
                    new AlertDialogHelper.Callback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onDialogCreated(BtsDialog dialog) {}

                        @Override
                        public void onCancel() {
                            // Only the cancel button of the fallback alert has an effect, and only
                            // for ERRNO_CANCEL_RETRY. Confirming does nothing here.
                            if (info.errNo == ERRNO_CANCEL_RETRY) {
                                if (null != callback) {
                                    callback.onCancelOrder();
                                }
                            }
                        }
                    });
        } else {
            showErrorDialog(activity, info.errMsg, null);
        }
    }

    /**
     * Unlike handlePublishError, there is no alertInfo fallback here. Any code without a case
     * shows errMsg in a plain dialog.
     */
    public static void handleRouteError(FragmentActivity activity, @NonNull BtsOrderListRouteInfo info,
                                        final RetryCallback callback) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        switch (info.errNo) {
            case 90001:
                showPayDialog(activity);
                return;
            case 1101080:
                PayVerifyHelper.showBindCardDialog(activity, info.errMsg);
                return;
            case ERRNO_ROUTE_ALERT:
                showErrorDialog(activity, info.errMsg, new DialogActionListener() {

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        if (null != callback) {
                            callback.onRetry();
                        }
                    }
                });
                return;
            default:
                showErrorDialog(activity, info.errMsg, null);
                return;
        }
    }
}
