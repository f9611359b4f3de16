package com.didi.carmate.common.net.callback;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

import java.util.Map;

/**
 * A request callback of a page: a loading dialog over the page while the request runs (unless
 * {@link #isLoadingEnabled()} says no); an answer with errno 0 goes to {@link #onSuccessData}, an
 * answer with another errno to {@link #onSuccess(int, String, Object)}; each outcome is logged
 * under the tag.
 */
public abstract class BaseNetCallback<T> extends BtsNetCallback<T> {

    private final Activity activity;
    private final String tag;
    private CommonDialog loadingDialog;

    public BaseNetCallback(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /** Whether the loading dialog shows while the request runs. */
    public boolean isLoadingEnabled() {
        return true;
    }

    /** The answer with errno 0. */
    public void onSuccessData(T data) {
    }

    /** An answer with an errno other than 0: the errno and the server's message. */
    public void onSuccess(int code, @Nullable String errNo, T data) {
    }

    @Override
    public void onRequestStart(INetRequest request, @Nullable Map params) {
        super.onRequestStart(request, params);
        if (isLoadingEnabled() && activity != null && !activity.isFinishing()) {
            loadingDialog = DialogFactory.createLoadingDialog(activity, null, false);
            loadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(T data) {
        super.onRequestSuccess(data);
        onSuccessData(data);
    }

    @Override
    public void onRequestError(int errNo, String errMsg, @Nullable T data) {
        Logger.get().info(tag, "errNo " + errNo + ": " + errMsg);
        super.onRequestError(errNo, errMsg, data);
        onSuccess(errNo, errMsg, data);
    }

    @Override
    public void onRequestFailure(int errNo, String errMsg, @Nullable Exception e) {
        Logger.get().info(tag, "request failed " + errNo + ": " + errMsg);
        super.onRequestFailure(errNo, errMsg, e);
    }

    @Override
    public void onRequestFinish(INetRequest request) {
        super.onRequestFinish(request);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
