/*
 * Revokes an invitation, asking the user first whenever the server requests it. Each request
 * carries the current confirmParams. An answer with confirmInfo opens a dialog, and confirming it
 * calls revoke again with the server's extraParams. An answer without confirmInfo is treated as
 * done and broadcasts the order as cancelled. A failure shows its message as a warning toast.
 */
package com.didi.carmate.detail.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.didi.carmate.detail.base.m.BtsRevokeInviteRequest;
import com.didi.carmate.detail.event.DetailOrderEvents;
import com.didi.carmate.detail.pre.base.m.m.BtsRevokeModel;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;

/**
 * 撤回邀请: 服务端要求确认时先弹框, 确认后带 confirm_params 再发; 撤回成功按订单取消通知打开着的详情页.
 */
public final class BtsInviteHelper {

    private BtsInviteHelper() {
    }

    public static void revoke(final Activity activity, final BtsDetailStore<?> store, final String orderId,
                              String confirmParams, final DialogInterface.OnShowListener showListener) {
        Logger.getNetService().sendRequest(new BtsRevokeInviteRequest(orderId, confirmParams),
                new BtsNetCallback<BtsRevokeModel>() {
                    @Override
                    public void onSuccess(final BtsRevokeModel data) {
                        // No confirmInfo ends the flow, and listeners of DetailOrderEvents learn
                        // that this order is cancelled.
                        if (data.confirmInfo == null) {
                            DetailOrderEvents.notifyOrderCancelled(orderId);
                            return;
                        }
                        BtsRevokeModel.ConfirmInfo info = data.confirmInfo;
                        // mainTips is optional, and without it the dialog has no message text.
                        // Only onConfirm is overridden, so cancelling sends no further request.
                        DialogFactory.createCommonDialog(activity, info.title,
                                info.mainTips != null ? info.mainTips.message : null, info.confirmBtn, info.cancelBtn,
                                new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Recursive call: the next request carries the
                                        // server-supplied extraParams, and its answer goes through
                                        // this same callback, so it can ask for confirmation
                                        // again.
                                        revoke(activity, store, orderId, data.extraParams, showListener);
                                    }
                                }).show("bts_invite_revoke_confirm");
                    }

                    @Override
                    public void onFailure(int errNo, String errMsg, BtsRevokeModel data) {
                        // A failure with an empty message shows nothing.
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showWarning(activity, errMsg);
                        }
                    }
                });
    }
}
