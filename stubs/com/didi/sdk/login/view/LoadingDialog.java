/*
 * Stand-in for the login SDK's loading dialog (com.didi.sdk.login.view.LoadingDialog): one
 * android.app.ProgressDialog at a time, shown over the given activity.
 */
package com.didi.sdk.login.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public final class LoadingDialog {

    private static ProgressDialog dialog;

    private LoadingDialog() {
    }

    public static void show(Activity activity, String message, boolean cancelable,
                            DialogInterface.OnCancelListener listener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the activity is gone
            }
            dialog = null;
        }
    }
}
