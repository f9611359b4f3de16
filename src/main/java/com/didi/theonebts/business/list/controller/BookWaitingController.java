/*
 * Runs the title bar and the cancel flows of a passenger's waiting page, reading order data from
 * the BtsPsgBookWaitingStore singleton. onCreate2 sets up the title bar with a message item and a
 * cancel item. The cancel item opens a BtsWaitForCarCancelDialog listing the store's terminate
 * actions, and the user's choice comes back through the CancelActionListener methods below. Each
 * choice either opens a URL through DispatchRouter or sends a cancel-order, cancel-invite or
 * check-invite request through RpcManager. The cancel requests show one shared progress dialog
 * while they wait. The context is cast to Activity to finish the page and build dialogs, so it
 * must be an Activity.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.list.model.BtsCancelOrderResult;
import com.didi.theonebts.business.list.model.BtsCheckInviteInfo;
import com.didi.theonebts.business.list.model.BtsListActionInfo;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;
import com.didi.theonebts.business.list.model.BtsOneFieldResult;
import com.didi.theonebts.business.list.model.BtsPsgBookWaitingResult;
import com.didi.theonebts.business.list.request.BtsCancelInviteOrderRequest;
import com.didi.theonebts.business.list.request.BtsCancelOrderRequest;
import com.didi.theonebts.business.list.request.BtsCheckInviteOrderRequest;
import com.didi.theonebts.business.list.store.BtsPsgBookWaitingStore;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsWaitForCarCancelDialog;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;

import java.util.ArrayList;
import java.util.List;

public class BookWaitingController implements LifecycleCallback, BtsWaitForCarCancelDialog.CancelActionListener {
    /**
     * Cast to Activity for finish() and for every dialog, so any other Context type throws
     * ClassCastException.
     */
    private Context context;
    private BtsCommonRouteTitleBar titleBar;
    private MoreMenuPopup.OnMenuItemClickListener menuClickListener;
    private View.OnClickListener leftBackListener;
    /**
     * Holds only the dialog opened most recently. showOrderListDialog dismisses the old one before
     * replacing it.
     */
    private BtsWaitForCarCancelDialog routeListDialog;
    /**
     * Created on first use by showCancelingDialog and then reused by both the order-cancel request
     * and the invite-cancel request.
     */
    private BtsDialog progressDialog;

    public BookWaitingController(Context context, BtsCommonRouteTitleBar titleBar) {
        this.context = context;
        this.titleBar = titleBar;
    }

    @Override
    public void onCreate2() {
        // The title bar is only set up here, so refreshOrderInfo and refreshMenu expect onCreate2
        // to have run first.
        this.initTitleBar();
    }

    private void initTitleBar() {
        this.leftBackListener = new View.OnClickListener() {
            public void onClick(View v) {
                BookWaitingController.this.finishActivity();
            }
        };
        this.menuClickListener = new MoreMenuPopup.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BtsMenuModel.Item item) {
                // Taps that come too fast after the previous one are dropped, which stops two
                // cancel dialogs or message screens opening from one double tap.
                if (!Utils.isFastDoubleClick()) {
                    BtsListTitleMenuItem menuItem = (BtsListTitleMenuItem) item;
                    // Id 2 is the cancel item from buildMenuItems. Any other id, including 1 for
                    // messages, opens the message entry.
                    switch (menuItem.id) {
                        case 2:
                            BookWaitingController.this.showOrderListDialog();
                            break;
                        default:
                            BookWaitingController.this.titleBar.clickMessage();
                    }
                }
            }
        };
        this.titleBar.setRole(0);
        this.titleBar.setLeftBackListener(this.leftBackListener);
        this.titleBar.initMoreMenu();
        this.titleBar.setMenuData(this.buildMenuItems(false));
        this.titleBar.setOnMenuClickListener(this.menuClickListener);
        this.titleBar.setTitle(ResourceStrings.getString(R.string.bts_book_wating_title_text));
        // refreshOrderInfo sets the same role, from and model values again.
        this.titleBar.setFrom(57);
        this.titleBar.setModel(2);
        // The page index is read from the store when this runs and is not updated later by this
        // class.
        this.titleBar.setSource(BtsPsgBookWaitingStore.getInstance().pageIndex);
        this.titleBar.setBottomShadowVisible(true);
    }

    @NonNull
    private List<BtsMenuModel.Item> buildMenuItems(boolean imOnly) {
        // imOnly=true gives [message]. imOnly=false gives [message, cancel], in that order.
        List<BtsMenuModel.Item> itemList = new ArrayList<>();
        BtsListTitleMenuItem msg = new BtsListTitleMenuItem();
        msg.id = 1;
        msg.localIcon = R.drawable.bts_list_menu_im;
        msg.msg = ResourceStrings.getString(R.string.bts_my_message);
        if (imOnly) {
            itemList.add(msg);
        } else {
            BtsListTitleMenuItem cancel = new BtsListTitleMenuItem();
            cancel.id = 2;
            cancel.localIcon = R.drawable.bts_list_menu_cancel_order;
            cancel.msg = ResourceStrings.getString(R.string.bts_cancel_order);
            itemList.add(msg);
            itemList.add(cancel);
        }
        return itemList;
    }

    private void showOrderListDialog() {
        ArrayList<BtsListActionInfo> terminateAction = BtsPsgBookWaitingStore.getInstance().getTerminateActions();
        // With a null or empty action list, no dialog opens and any dialog already showing is left
        // alone.
        if (terminateAction != null && !terminateAction.isEmpty()) {
            if (this.routeListDialog != null && this.routeListDialog.isShowing2()) {
                this.routeListDialog.dismiss();
            }
            this.routeListDialog = new BtsWaitForCarCancelDialog((Activity) this.context, this, terminateAction);
            this.routeListDialog.show();
        }
    }

    @Override
    public void onResume3() {
        this.titleBar.refreshMessage();
    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onDestroy3() {
        // Null-checked here, even though the other lifecycle methods use titleBar directly.
        if (this.titleBar != null) {
            this.titleBar.destroyMessage();
        }
    }

    public void refreshOrderInfo() {
        BtsPsgBookWaitingResult.BtsBookWaitingOrderInfo orderInfo = BtsPsgBookWaitingStore.getInstance().getOrderInfo();
        // Nothing changes when the store has no order info yet.
        if (orderInfo != null) {
            BtsListOrderInfoView orderInfoView = this.titleBar.getOrderInfoView();
            this.titleBar.setRole(0);
            this.titleBar.setModel(2);
            this.titleBar.setFrom(57);
            // Each text is set only when its source value is present, so a missing field keeps
            // whatever the view showed before.
            if (!TextUtils.isEmpty(orderInfo.setupTimeText)) {
                orderInfoView.setTimeText(orderInfo.setupTimeText);
            }
            if (orderInfo.fromAddress != null) {
                // Shown as city, a middle dot, then address. City "A" with address "B" becomes
                // "A·B".
                orderInfoView.setStartText((String) null, orderInfo.fromAddress.city + "·" + orderInfo.fromAddress.address);
            }
            if (orderInfo.toAddress != null) {
                orderInfoView.setEndText((String) null, orderInfo.toAddress.city + "·" + orderInfo.toAddress.address);
            }
            // Time tags and extra info are passed on as they are, even when null.
            orderInfoView.setAfterTimerRichInfos(orderInfo.timeDescTags);
            orderInfoView.setExtraInfo(orderInfo.extraInfoRich);
            this.updateTitleRoute(orderInfo);
            this.titleBar.setTitle(BtsPsgBookWaitingStore.getInstance().getTitle());
        }

    }

    private void updateTitleRoute(@NonNull BtsPsgBookWaitingResult.BtsBookWaitingOrderInfo orderInfo) {
        // Subtitles stay unchanged unless both addresses are present.
        if (orderInfo.fromAddress != null && orderInfo.toAddress != null) {
            // Within the same area the street addresses are shown; otherwise the cities are. For
            // example, area ids 1 and 1 show addresses, while 1 and 2 show cities.
            if (orderInfo.fromAddress.areaId == orderInfo.toAddress.areaId) {
                this.titleBar.setSubTitles(orderInfo.fromAddress.address, orderInfo.toAddress.address);
            } else {
                this.titleBar.setSubTitles(orderInfo.fromAddress.city, orderInfo.toAddress.city);
            }
        }
    }

    private void dismissOrderListDialog() {
        if (this.routeListDialog != null && this.routeListDialog.isShowing2()) {
            this.routeListDialog.dismiss();
        }
    }

    @Override
    public void modifyDepatime(final String url) {
        // The action dialog is closed before the network check, so it is gone even if the check
        // fails.
        if (this.routeListDialog != null && this.routeListDialog.isShowing2()) {
            this.routeListDialog.dismiss();
        }
        this.checkInvite(BtsPsgBookWaitingStore.getInstance().getOrderId(), new FetchCallback<BtsCheckInviteInfo>() {
            public void onSuccess(BtsCheckInviteInfo obj) {
                // A confirmation is needed only when the order has an invite and the server sent
                // alert text. In every other success case the URL opens at once and the page
                // closes.
                if (obj != null && obj.hasInvited() && obj.alertInfo != null) {
                    BookWaitingController.this.showCancelDialog(obj.alertInfo, url);
                } else {
                    BookWaitingController.this.dispatchUrl(url);
                    BookWaitingController.this.finishActivity();
                }
            }

            @Override
            public void onFail(int fetchCode) {
                // On failure only a toast is shown. The URL is not opened and the page stays open.
                ToastHelper.showShortError(AppServiceProvider.getAppContext(), ResourceStrings.getString(R.string.bts_common_no_net_error_tips_des));
            }
        });
    }

    private void finishActivity() {
        ((Activity) this.context).finish();
    }

    /**
     * Returns true when the dialog was shown. Any exception while building or showing it is
     * printed and gives false, with no dialog.
     */
    private boolean showCancelDialog(BtsAlertInfo alertInfo, final String url) {
        boolean result;
        try {
            BtsDialog dialog = BtsDialogFactory.showTypedIconDialog((Activity) this.context, AlertController.IconType.INFO, alertInfo.message, alertInfo.confirmBtn, alertInfo.cancelBtn, new BtsDialog.DialogActionListener() {
                @Override
                public void onPositive() {
                    // Confirming opens the URL and closes the page. The negative button only
                    // dismisses, so the page stays open.
                    BookWaitingController.this.dispatchUrl(url);
                    BookWaitingController.this.finishActivity();
                }

                @Override
                public void onNegative() {

                }
            });
            dialog.show("driver_cancel_order_dialog");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void dispatchUrl(String url) {
        DispatchRouter.getInstance().openUrl(this.context, url);
    }

    @Override
    public void addThanksPrice(String url) {

    }

    @Override
    public void cancelOrder(String url) {
        this.dismissOrderListDialog();
        // An empty URL means the cancel is done in place by a request. Otherwise the URL is opened
        // with the application context and this page stays open.
        if (TextUtils.isEmpty(url)) {
            this.cancelBookWaitingOrder();
        } else {
            DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), url);
        }
    }

    @Override
    public void keepWait(String url) {
        // Only closes the action dialog. No request is sent.
        this.dismissOrderListDialog();
    }

    @Override
    public void closeToDoorMode(String url) {

    }

    @Override
    public void cancelInvite(String url) {
        // The action dialog is closed only on the request branch. When a URL is opened instead,
        // the dialog stays showing.
        if (TextUtils.isEmpty(url)) {
            if (this.routeListDialog != null && this.routeListDialog.isShowing2()) {
                this.routeListDialog.dismiss();
            }
            this.cancelInvitation();
        } else {
            DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), url);
        }

    }

    /**
     * Turns the RPC outcomes into a FetchCallback: success passes the payload, a failed response
     * gives -1 and a transport error gives -2. A null callback is allowed, and then the request
     * runs with no one notified.
     */
    public void checkInvite(String orderId, final FetchCallback<BtsCheckInviteInfo> callback) {
        BtsCheckInviteOrderRequest req = new BtsCheckInviteOrderRequest(orderId);
        ResponseCallback<BtsCheckInviteInfo> cb = new ResponseCallback<BtsCheckInviteInfo>() {
            @Override
            public void onSuccess(@Nullable BtsCheckInviteInfo obj) {
                super.onSuccess(obj);
                if (callback != null) {
                    callback.onSuccess(obj);
                }

            }

            @Override
            public void onFail(@Nullable BtsCheckInviteInfo obj) {
                super.onFail(obj);
                if (callback != null) {
                    callback.onFail(-1);
                }

            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                if (callback != null) {
                    callback.onFail(-2);
                }

            }
        };
        RpcManager.getInstance().executeRequest(req, new ResponseCallbackAdapter<BtsCheckInviteInfo>(cb) {
        });
    }

    private void hideCancelDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }


    /**
     * The progress dialog stays up until one of the three outcomes hides it. The page is never
     * closed on this path.
     */
    private void cancelInvitation() {
        this.showCancelingDialog();
        BtsCancelInviteOrderRequest req = new BtsCancelInviteOrderRequest(BtsPsgBookWaitingStore.getInstance().getOrderId());
        ResponseCallback<BtsOneFieldResult> cb = new ResponseCallback<BtsOneFieldResult>() {
            @Override
            public void onSuccess(@Nullable BtsOneFieldResult obj) {
                BookWaitingController.this.hideCancelDialog();
                // Success shows the server message only when it is non-empty. Otherwise success
                // happens silently.
                if (obj != null && !TextUtils.isEmpty(obj.message)) {
                    ToastHelper.showShortInfo(BookWaitingController.this.context, obj.message);
                }
            }

            @Override
            public void onFail(@Nullable BtsOneFieldResult obj) {
                super.onFail(obj);
                BookWaitingController.this.hideCancelDialog();
                ToastHelper.showShortError(AppServiceProvider.getAppContext(), ResourceStrings.getString(R.string.bts_cancle_batch_failed));
            }

            @Override
            public void onError(int errno, String error) {
                BookWaitingController.this.hideCancelDialog();
                ToastHelper.showShortError(AppServiceProvider.getAppContext(), ResourceStrings.getString(R.string.bts_auto_match_open_error_1));
            }
        };
        RpcManager.getInstance().executeRequest(req, new ResponseCallbackAdapter<BtsOneFieldResult>(cb) {
        });
    }


    /**
     * The progress dialog is built at most once. Later calls show the same instance again, so both
     * cancel flows share it.
     */
    private void showCancelingDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = BtsDialogFactory.showProgressDialog((Activity) this.context, ResourceStrings.getString(R.string.bts_order_canceling), false);
        }
        this.progressDialog.show("passenger_cancel_doing_dialog");
    }

    private void cancelBookWaitingOrder() {
        this.showCancelingDialog();
        BtsCancelOrderRequest req = new BtsCancelOrderRequest(BtsPsgBookWaitingStore.getInstance().getOrderId(), 0);
        // A raw ResponseCallback is used, and each payload is cast to BtsCancelOrderResult, so any
        // other payload type throws ClassCastException.
        ResponseCallback cb = new ResponseCallback() {
            @Override
            public void onSuccess(BtsBaseObject obj) {
                // Goes on to onCancelSuccess below, which either shows the server's alert or shows
                // a toast and closes the page.
                this.onCancelSuccess((BtsCancelOrderResult) obj);
            }

            @Override
            public void onFail(@Nullable BtsBaseObject obj) {
                this.onCancelFailed((BtsCancelOrderResult) obj);
            }

            @Override
            public void onError(int errno, String error) {
                // The error toast shows the error string exactly as received from the callback.
                BookWaitingController.this.hideCancelDialog();
                ToastHelper.showShortInfo(BookWaitingController.this.context, error);
            }

            public void onCancelFailed(@Nullable BtsCancelOrderResult obj) {
                BookWaitingController.this.hideCancelDialog();
                // A failed response with no payload hides the progress dialog and shows nothing
                // else.
                if (obj != null) {
                    ToastHelper.showShortInfo(BookWaitingController.this.context, obj.errMsg);
                }
            }

            public void onCancelSuccess(BtsCancelOrderResult obj) {
                BookWaitingController.this.hideCancelDialog();
                // When the server sends alert info, the page closes only after the user dismisses
                // the result dialog. Without it, the page closes at once after the success toast.
                if (obj != null && obj.alertInfo != null) {
                    BookWaitingController.this.showCancelResult(obj.alertInfo.message, obj.alertInfo.cancelBtn);
                } else {
                    ToastHelper.showShortInfo(BookWaitingController.this.context, ResourceStrings.getString(R.string.bts_order_cancel_success));
                    BookWaitingController.this.finishActivity();
                }

            }
        };
        RpcManager.getInstance().executeRequest(req, new ResponseCallbackAdapter<BtsCancelOrderResult>(cb) {
        });
    }


    private void showCancelResult(String message, String buttonText) {
        // An empty button text falls back to "OK".
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "OK";
        }

        BtsDialog cancelResultDialog = BtsDialogFactory.showResOneButtonDialog((Activity) this.context, R.drawable.bts_smile, message, buttonText, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                // Both buttons do the same thing: show the success toast and close the page.
                ToastHelper.showShortInfo(BookWaitingController.this.context, ResourceStrings.getString(R.string.bts_order_cancel_success));
                BookWaitingController.this.finishActivity();
            }

            @Override
            public void onNegative() {
                ToastHelper.showShortInfo(BookWaitingController.this.context, ResourceStrings.getString(R.string.bts_order_cancel_success));
                BookWaitingController.this.finishActivity();
            }
        });
        cancelResultDialog.show("iknown");
    }

    public void refreshMenu() {
        // Rebuilds the menu with imOnly=true, which removes the cancel item and leaves only the
        // message item.
        this.titleBar.setMenuData(this.buildMenuItems(true));
    }

    public static interface ActionListener {
        void onAction();
    }

}
