package com.didi.carmate.common.net.http;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;

/**
 * A request callback bound to a page (see BtsHttpCallback: errors show as a toast) that can also show an
 * alert of the answer on that page (showAlert).
 */
public abstract class HttpCallback<T> extends BtsHttpCallback<T> {

    @Nullable
    private final FragmentActivity activity;
    @Nullable
    private HttpListener.AlertInfoListener alertInfoListener;

    public HttpCallback(@Nullable FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Nullable
    public FragmentActivity getOwnerActivity() {
        return activity;
    }

    public void setAlertInfoListener(@Nullable HttpListener.AlertInfoListener listener) {
        this.alertInfoListener = listener;
    }

    /** An error answer with an alert and an alert listener: the alert shows instead of the toast. */
    @Override
    public void onFail(int errNo, String errMsg, @Nullable T data) {
        BtsAlertInfo alert = data instanceof BtsBaseAlertInfoObject ? ((BtsBaseAlertInfoObject) data).alertInfo : null;
        if (alertInfoListener == null || alert == null) {
            super.onFail(errNo, errMsg, data);
            return;
        }
        showAlert(alert, "http_alert", null);
        alertInfoListener.onAlert(alert);
    }

    /** Shows the alert as a dialog on the page (nothing when the page is gone). */
    public void showAlert(BtsAlertInfo alertInfo, String tag, AlertHandler.AlertCallback callback) {
        AlertHandler.show(activity, alertInfo, tag, callback);
    }
}
