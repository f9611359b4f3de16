package com.didi.carmate.common.net.http;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.pub.BtsPubBaseResponse;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.galrotra.common.widget.AlertDialogHelper;

/**
 * A request callback bound to a page: an error answer (onFail) and a failed request show their message as a
 * toast on the page, unless the request is silent (isSilent) or the page is gone. A state listener
 * (setStateListener) hears the request id of each answer, and the end of each request (onFinish, after
 * onRequestFinish).
 */
public class BtsHttpCallback<T> extends BtsNetCallback<T> {

    @Nullable
    private final Activity activity;
    @Nullable
    private BtsHttpStateListener stateListener;

    public BtsHttpCallback(@Nullable Activity activity) {
        this.activity = activity;
    }

    public void setStateListener(@Nullable BtsHttpStateListener listener) {
        this.stateListener = listener;
    }

    /** 另一版本的名字: 同 setStateListener. */
    public void setListener(@Nullable BtsHttpStateListener listener) {
        setStateListener(listener);
    }

    /** 请求所在的页面. */
    @Nullable
    public Activity getContext() {
        return activity;
    }

    /** 另一版本: 成功的答, 在 onSuccess 之后. */
    public void onResult(Object result) {
    }

    /** 另一版本: 请求没有成功(错误答或失败)之后, 在 onRequestFinish 里. */
    public void onRequestError(@Nullable INetRequest request) {
    }

    /** True: errors are not shown to the user. */
    public boolean isSilent() {
        return false;
    }

    /** False: errors are left to the caller (no toast). */
    public boolean isDefaultHandled() {
        return true;
    }

    /**
     * An answer that stops the user with a check (e.g. an unpaid order, interceptInfo) shows its alert; the alert's
     * buttons open what it names. False when the answer carries no check or no alert.
     */
    public static boolean handleIntercept(@Nullable androidx.fragment.app.FragmentActivity activity,
                                          @Nullable BtsPubBaseResponse.BtsInterceptInfo interceptInfo,
                                          @Nullable BtsAlertInfo alertInfo, int errNo, String errMsg, String traceId) {
        if (activity == null || interceptInfo == null || alertInfo == null) {
            return false;
        }
        AlertDialogHelper.show(activity, alertInfo, "bts_intercept_alert");
        return true;
    }

    /**
     * What the pressed button of an answer's alert asks for: params to send with the next try, "retry" sends
     * again, else a url opens; closeSelf 1 closes the page. Told to the state listener.
     */
    public void handleAction(@Nullable Activity activity, String type, String url, int closeSelf, String params) {
        if (stateListener == null) {
            return;
        }
        if (!TextUtils.isEmpty(params)) {
            stateListener.onConfirmParams(params);
        }
        if ("retry".equals(type)) {
            stateListener.onRetry();
        } else if (!TextUtils.isEmpty(url) && activity instanceof androidx.fragment.app.FragmentActivity) {
            stateListener.onOpenUrl((androidx.fragment.app.FragmentActivity) activity, url);
        }
        if (closeSelf == 1) {
            stateListener.onClose();
        }
    }

    /** True: an answer that asks for a confirmation may be confirmed and sent again (see the state listener). */
    public boolean enableReconfirm() {
        return false;
    }

    @Override
    public void onRequestSuccess(T data) {
        tellRequestId(data);
        super.onRequestSuccess(data);
        succeeded = true;
        onResult(data);
    }

    private boolean succeeded;

    @Override
    public void onRequestError(int errNo, String errMsg, @Nullable T data) {
        tellRequestId(data);
        super.onRequestError(errNo, errMsg, data);
        onFail(errNo, errMsg, data);
    }

    @Override
    public void onRequestFailure(int errNo, String errMsg, @Nullable Exception e) {
        super.onRequestFailure(errNo, errMsg, e);
        toast(TextUtils.isEmpty(errMsg) ? "网络异常，请稍后重试" : errMsg);
    }

    @Override
    public void onRequestFinish(INetRequest request) {
        super.onRequestFinish(request);
        if (!succeeded) {
            onRequestError(request);
        }
        if (stateListener != null) {
            stateListener.onFinish();
        }
    }

    /** An answer with an errno other than 0. */
    public void onFail(int errNo, String errMsg, @Nullable T data) {
        toast(errMsg);
    }

    /** An error answer of a publish request (or one with an alert): shown like any error. */
    public void onPubError(int errNo, String errMsg, @Nullable BtsPubBaseResponse data) {
        toast(errMsg);
    }

    public void onAlertError(int errNo, String errMsg, @Nullable BtsBaseAlertInfoObject data) {
        toast(errMsg);
    }

    /** A publish answer; one that asks for a payment first hands it to the state listener. */
    public void onPubSuccess(BtsPubBaseResponse data) {
        if (stateListener != null && data != null && data.prePayData != null) {
            stateListener.onPrePay(data.prePayData);
        }
    }

    public void onAlertSuccess(BtsBaseAlertInfoObject data) {
    }

    private void tellRequestId(@Nullable T data) {
        if (stateListener != null && data instanceof BtsBaseObject) {
            BtsBaseObject answer = (BtsBaseObject) data;
            // the request's own id where the net layer gave one, else the answer's traceid
            String requestId = !TextUtils.isEmpty(answer.requestUid) ? answer.requestUid : answer.traceId;
            if (!TextUtils.isEmpty(requestId)) {
                stateListener.onRequestId(requestId);
            }
        }
    }

    private void toast(String message) {
        Activity page = activity;
        if (isSilent() || !isDefaultHandled() || page == null || page.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.showToast(page, message);
    }

    /** The callback of a page's request (the page shows its errors). */
    public static class ActivityCallback<T> extends BtsHttpCallback<T> {
        public ActivityCallback(@Nullable Activity activity) {
            super(activity);
        }
    }

    /** Hears the steps of a request; each step does nothing unless overridden. */
    public static class BtsHttpStateListener {

        /** The request id the answer carries. */
        public void onRequestId(String requestId) {
        }

        /** Parameters to send with the confirmed request. */
        public void onReconfirmParams(String params) {
        }

        /** The user confirmed: send the request again. */
        public void onReconfirm() {
        }

        /** The request ended (after success, error or failure). */
        public void onFinish() {
        }

        /** Data to send with the next try. */
        public void onUpdateData(String data) {
        }

        /** Parameters (the alert's confirm or cancel params) to send with the next try. */
        public void onConfirmParams(String params) {
            onParamsReady(params);
        }

        /** The alert's button names a page to open. */
        public void onOpenUrl(androidx.fragment.app.FragmentActivity activity, String url) {
            onNavigate(activity, url);
        }

        /** The alert's button closes the page. */
        public void onClose() {
        }

        /** 另一版本的名字: 再次提交时带上的参数 (同 onConfirmParams). */
        public void onParamsReady(String params) {
        }

        /** 另一版本的名字: 答里的按钮要打开的页面 (同 onOpenUrl). */
        public void onNavigate(androidx.fragment.app.FragmentActivity activity, String link) {
        }

        /** The request may be sent again. */
        public void onRetry() {
        }

        /** The answer names a page to open. */
        public void onDispatch(androidx.fragment.app.FragmentActivity activity, String url) {
        }

        /** The answer closes the page. */
        public void onFinishPage() {
        }

        /** Data the answer asks to confirm before the request is sent again. */
        public void onConfirmData(String data) {
        }

        /** The order asks for a payment before it stands. */
        public void onPrePay(BtsPubBaseResponse.BtsPubPrePayData prePay) {
        }

        /** The answer names a page (scheme) to open. */
        public void onScheme(androidx.fragment.app.FragmentActivity activity, String scheme) {
        }

        public void onSchemeCancel() {
        }

        /** The answer asks to pick one of the recommended routes. */
        public void onRecommendRoute() {
        }
    }
}
