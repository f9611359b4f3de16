package com.didi.carmate.common.net.http;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.order.BtsAlertInfo;

/**
 * A request callback bound to a page (see BtsHttpCallback: errors show as a toast) that can also show an
 * alert of the answer on that page (showAlert).
 */
public abstract class HttpCallback<T> extends BtsHttpCallback<T> {

    @Nullable
    private final FragmentActivity activity;

    public HttpCallback(@Nullable FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Shows the alert as a dialog on the page (nothing when the page is gone). */
    public void showAlert(BtsAlertInfo alertInfo, String tag, AlertHandler.AlertCallback callback) {
        AlertHandler.show(activity, alertInfo, tag, callback);
    }
}
