/*
 * Wraps a request in a loading dialog. onRequestStart builds a dialog with loadingText on the
 * activity and shows it. onRequestFinish dismisses it and clears the field, so each request gets
 * its own dialog.
 */
package com.didi.carmate.common.net.callback;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

import java.util.Map;

/**
 * A request callback of a page: a loading dialog with loadingText shows over the page while the
 * request runs.
 */
public abstract class ApiCallback<T> extends BtsNetCallback<T> {

    private final Activity activity;
    private final String loadingText;
    private CommonDialog loadingDialog;

    /**
     * loadingText may be null; it is passed unchanged to the dialog factory.
     */
    public ApiCallback(Activity activity, @Nullable String loadingText) {
        this.activity = activity;
        this.loadingText = loadingText;
    }

    @Override
    public void onRequestStart(INetRequest request, @Nullable Map params) {
        super.onRequestStart(request, params);
        loadingDialog = DialogFactory.createLoadingDialog(activity, loadingText, false);
        loadingDialog.show();
    }

    @Override
    public void onRequestFinish(INetRequest request) {
        super.onRequestFinish(request);
        // The null check covers a finish without a matching start, or a second finish.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
