package com.didi.carmate.common.net.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

/**
 * Shows the alert (alert_info) of an answer as a dialog on the page: title, message and its two buttons
 * (one when cancel_btn is empty); the callback hears which button the user pressed and when it shows.
 */
public final class AlertHandler {

    private AlertHandler() {
    }

    /** What the user did with the alert; cancel and show do nothing unless overridden. */
    public abstract static class AlertCallback {

        public abstract void onConfirm(BtsAlertInfo alertInfo);

        public void onCancel(BtsAlertInfo alertInfo) {
        }

        public void onShow(CommonDialog dialog) {
        }
    }

    /** Shows the alert unless the page is gone; the dialog, or null when nothing showed. */
    @Nullable
    public static CommonDialog show(@Nullable FragmentActivity activity, @Nullable final BtsAlertInfo alertInfo,
                                    String tag, @Nullable final AlertCallback callback) {
        if (activity == null || activity.isFinishing() || alertInfo == null) {
            return null;
        }
        String confirm = TextUtils.isEmpty(alertInfo.confirmBtn) ? "确定" : alertInfo.confirmBtn;
        CommonDialog dialog = DialogFactory.create(activity, alertInfo.title, alertInfo.message, confirm,
                alertInfo.cancelBtn, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            callback.onConfirm(alertInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel(alertInfo);
                        }
                    }
                });
        dialog.show(tag);
        if (callback != null) {
            callback.onShow(dialog);
        }
        return dialog;
    }
}
