/*
 * Shows a push-requested dialog on the given activity with the alert's title and content. Its one
 * positive button dismisses the dialog and then, when the alert has a url, routes to it through
 * DispatchRouter.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.push20.model.action.BtsAlertAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.galrotra.common.dispatcher.DispatchRouter;

import java.util.List;

/**
 * Alert action: a dialog on the current page; its button opens url when the alert names one.
 */
public enum BtsAlertActionHandler {

    INSTANCE;

    public void handle(final FragmentActivity activity, final BtsAlertAction action, List<BtsTraceAction> tracePayload) {
        if (activity == null || action == null || activity.isFinishing()) {
            return;
        }
        // An empty or null btnText falls back to the platform's localized OK label, so the dialog
        // always has a button to close it.
        String button = TextUtils.isEmpty(action.btnText) ? activity.getString(android.R.string.ok) : action.btnText;
        new AlertDialog.Builder(activity)
                .setTitle(action.title)
                .setMessage(action.content)
                .setPositiveButton(button, (dialog, which) -> {
                    // The dialog is dismissed first, so it does not stay open over the page the
                    // url opens.
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(action.url)) {
                        DispatchRouter.getInstance().openUrl(activity, action.url);
                    }
                })
                .show();
    }
}
