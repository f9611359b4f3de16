/*
 * Asks the user to confirm reporting a user and, on confirm, sends the order and user ids to the
 * kefureport endpoint, then toasts the outcome. show builds a two-button dialog whose confirm
 * callback calls report. report builds a new RPC service from the application context on every
 * call and sends the ids as a parameter map. The dialog and every toast use the activity passed to
 * the constructor.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;

import com.didi.carmate.common.R;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 举报订单中的用户: 确认后提交给客服.
 */
public class ReportUserDialog {

    private final Activity activity;
    private final String orderId;
    private final String userId;

    public ReportUserDialog(Activity activity, String orderId, String userId) {
        this.activity = activity;
        this.orderId = orderId;
        this.userId = userId;
    }

    public void show() {
        DialogFactory.create(activity, activity.getString(R.string.bts_report_user_msg),
                activity.getString(R.string.bts_report_user_confirm), activity.getString(R.string.bts_common_text_cancel),
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        report();
                    }
                }).show();
    }

    private void report() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("user_id", userId);
        // The service factory gets the application context, while the result toasts still go to
        // the activity.
        new RpcServiceFactory(activity.getApplicationContext())
                .newRpcService(DetailGeneratedRpcService.class, FwEnvironment.apiBaseUrl)
                .btsKefuReportRequest(params, "orderapi/base/user/kefureport", new RpcCallbacks.RpcCallback<BtsBaseObject>() {
                    @Override
                    public void onSuccess(BtsBaseObject result) {
                        // An available result shows the fixed done message, and an unavailable one
                        // shows the server's errMsg. A null result shows nothing at all.
                        if (result != null && result.isAvailable()) {
                            ToastUtils.show(activity, R.string.bts_report_user_done);
                        } else if (result != null) {
                            ToastUtils.show(activity, result.errMsg);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Every IOException, whatever its cause, is shown as the generic
                        // no-network tip.
                        ToastUtils.show(activity, R.string.bts_common_no_net_error_tips2);
                    }
                });
    }
}
