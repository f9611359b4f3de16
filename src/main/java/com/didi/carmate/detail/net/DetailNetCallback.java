/*
 * Adapts BtsNetCallback events to an overridable ResultListener. A payload with alertInfo shows a
 * dialog in place of success; otherwise onSuccess, the onResponse hook with the caller's type, and
 * onResult run in that order. Business errors can be claimed by interceptError; if not, they show
 * an alert when one is present or fall to onFail, which toasts errMsg. Transport failures go
 * straight to onFail.
 */
package com.didi.carmate.detail.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.toast.ToastUtils;

/**
 * 详情页操作请求的回调: 成功交给 ResultListener; 回答带 alert_info 时先弹框, 用户确认后交给
 * ResultListener.onConfirm (通常带 confirm_params 重发), 其余失败提示 errmsg.
 */
public class DetailNetCallback<T extends BtsBaseAlertInfoObject> extends BtsNetCallback<T> {

    private final FragmentActivity activity;
    /**
     * Caller-chosen operation code echoed to onResponse; it is 0 unless setType was called.
     */
    private int type;
    private ResultListener<T> resultListener;

    public DetailNetCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ResultListener<T> getResultListener() {
        return resultListener;
    }

    public void setResultListener(ResultListener<T> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onRequestSuccess(T data) {
        // An alert stops success handling entirely, so no success hook and no onResponse run for
        // that answer.
        if (data.alertInfo != null) {
            showAlert(data.alertInfo);
            return;
        }
        onSuccess(data);
        onResponse(type, data.errMsg, data);
        if (resultListener != null) {
            resultListener.onResult(data);
        }
    }

    @Override
    public void onSuccess(T data) {
        if (resultListener != null) {
            resultListener.onSuccess(data);
        }
    }

    @Override
    public void onRequestError(int errNo, String errMsg, @Nullable T data) {
        // Base handling runs before the detail-specific routing.
        super.onRequestError(errNo, errMsg, data);
        onError(errNo, errMsg, data);
    }

    public void onError(int errNo, String errMsg, @Nullable T data) {
        // interceptError is asked only when a payload exists; returning true skips both the alert
        // and onFail.
        if (data != null && interceptError(activity, data, errNo, errMsg)) {
            return;
        }
        if (data != null && data.alertInfo != null) {
            showAlert(data.alertInfo);
        } else {
            onFail(errNo, errMsg, data);
        }
    }

    @Override
    public void onRequestFailure(int errNo, String errMsg, @Nullable Exception e) {
        super.onRequestFailure(errNo, errMsg, e);
        // No payload exists on transport failure, so onFail gets null data.
        onFail(errNo, errMsg, null);
    }

    /**
     * 请求完成且无弹框时, type 为发起方设置的操作类型.
     */
    public void onResponse(int type, String msg, @NonNull T data) {
    }

    /**
     * Subclasses override this to replace the plain errMsg toast.
     */
    protected void onFail(int errNo, String errMsg, @Nullable T data) {
        ToastUtils.show(activity, errMsg);
    }

    protected boolean interceptError(FragmentActivity activity, T data, int errno, String errmsg) {
        return false;
    }

    private void showAlert(final BtsAlertInfo alert) {
        // Every alert from this callback uses the same dialog tag.
        AlertDialogHelper.show(activity, alert, "bts_detail_net_alert", new AlertDialogHelper.Callback() {
            @Override
            public void onShow(CommonDialog dialog) {
                // Each button callback checks resultListener when it fires, so a listener set
                // later is the one reached.
                if (resultListener != null) {
                    resultListener.onDialog(dialog);
                }
            }

            @Override
            public void onConfirm() {
                if (resultListener != null) {
                    resultListener.onConfirm(alert);
                }
            }

            @Override
            public void onCancel() {
                if (resultListener != null) {
                    resultListener.onCancel(alert);
                }
            }
        });
    }

    /**
     * Every hook defaults to doing nothing. Because onConfirm forwards to onAlert, overriding
     * onAlert alone handles confirmation, while overriding onConfirm bypasses onAlert.
     */
    public static class ResultListener<T> {

        public void onSuccess(@NonNull T data) {
        }

        public void onResult(@NonNull T data) {
        }

        public void onDialog(CommonDialog dialog) {
        }

        /**
         * 弹框确认: 默认按 onAlert 处理.
         */
        public void onConfirm(BtsAlertInfo alertInfo) {
            onAlert(alertInfo);
        }

        public void onAlert(BtsAlertInfo alertInfo) {
        }

        public void onCancel(BtsAlertInfo alertInfo) {
        }
    }
}
