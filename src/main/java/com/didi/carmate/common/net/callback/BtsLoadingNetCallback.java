/*
 * Shows a ProgressDialog with the message while a request runs. The show arguments (true, false)
 * make it indeterminate and not cancelable by the user. onRequestFinish dismisses it.
 */
package com.didi.carmate.common.net.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.Nullable;

import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetRequest;

import java.util.Map;

/**
 * 请求期间显示不可取消的加载框(带文案), 请求结束关闭; tag 为请求名.
 */
public abstract class BtsLoadingNetCallback<T> extends BtsNetCallback<T> {

    private final Activity activity;
    private final String message;
    private ProgressDialog dialog;

    public BtsLoadingNetCallback(Activity activity, String message, String tag) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onRequestStart(INetRequest request, @Nullable Map params) {
        super.onRequestStart(request, params);
        // Nothing is shown for a finishing activity; dialog then stays null and the finish step
        // skips it.
        if (!activity.isFinishing()) {
            dialog = ProgressDialog.show(activity, null, message, true, false);
        }
    }

    @Override
    public void onRequestFinish(INetRequest request) {
        super.onRequestFinish(request);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was already gone, so the next request starts
        // fresh.
        dialog = null;
    }
}
