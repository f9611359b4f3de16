/*
 * Turns network results into page reactions. Success and business failure first look for an alert
 * in the payload, which replaces the normal outcome only when it can actually be shown. Otherwise
 * success goes to the listener and failure is toasted. Transport errors are toasted directly.
 */
package com.didi.carmate.detail.net;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.list.common.util.AlertDialogHelper;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetCallbackError;
import com.didi.carmate.widget.ui.toast.ToastUtils;

/**
 * 详情页操作请求的回调: 成功交给 Listener; 答里带服务端弹窗(alert_info)时先弹出, 用户确认后
 * Listener.onSubmit 带着弹窗(及其 confirm_params)再次提交; 其他错误把错误信息提示给用户.
 */
public class BtsDetailCallback<T> extends BtsNetCallback<T> {

    /** 操作的结果; 每一步默认什么也不做. */
    public abstract static class Listener<T> {

        public void onSuccess(@Nullable T data) {
        }

        /** 用户确认了服务端的弹窗, 需要带着它再次提交. */
        public void onSubmit(BtsAlertInfo alert) {
        }
    }

    @Nullable
    private final Activity activity;
    private String tag;
    private Listener<T> listener;

    public BtsDetailCallback(@Nullable Activity activity) {
        this.activity = activity;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(T data) {
        BtsAlertInfo alert = alertOf(data);
        // With a null or finishing activity, showAlert returns false, so the data still reaches
        // listener.onSuccess and the alert is dropped.
        if (alert != null && showAlert(alert)) {
            return;
        }
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void onFailure(int errNo, String errMsg, @androidx.annotation.NonNull T data) {
        BtsAlertInfo alert = alertOf(data);
        if (alert != null && showAlert(alert)) {
            return;
        }
        // Reached when no alert was shown; an empty errMsg shows nothing.
        toast(errMsg);
    }

    @Override
    public void onError(INetCallbackError error) {
        toast(error != null ? error.getMessage() : null);
    }

    @Nullable
    private BtsAlertInfo alertOf(@Nullable T data) {
        // Only BtsBaseAlertInfoObject payloads can carry an alert; any other type, or null, yields
        // null.
        return data instanceof BtsBaseAlertInfoObject ? ((BtsBaseAlertInfoObject) data).alertInfo : null;
    }

    private boolean showAlert(final BtsAlertInfo alert) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // An empty tag falls back to detail_alert as the dialog tag.
        AlertDialogHelper.show(activity, alert, TextUtils.isEmpty(tag) ? "detail_alert" : tag, new AlertDialogHelper.Callback() {
            @Override
            public void onConfirm() {
                // The listener is read when the user confirms, so whichever one is set at that
                // moment is called.
                if (listener != null) {
                    listener.onSubmit(alert);
                }
            }
        });
        return true;
    }

    private void toast(@Nullable String msg) {
        // Without a live activity, or with an empty message, the toast is skipped.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(activity, msg);
        }
    }
}
