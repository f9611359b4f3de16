/*
 * Builds a CommonDialog from a BtsAlertInfo's title, message and button texts, shows it under a
 * tag and routes its button events to a Callback. The three-argument show uses the tag list_alert.
 * The ButtonListener variant wraps its listener in a Callback and goes through the same path.
 * onShow fires after the dialog is shown and receives the dialog itself.
 */
package com.didi.carmate.list.common.util;

import android.app.Activity;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

/**
 * 列表页的服务端弹窗：确认、取消、关闭分别回调
 */
public final class AlertDialogHelper {

    private AlertDialogHelper() {
    }

    public static CommonDialog show(Activity activity, BtsAlertInfo info, Callback callback) {
        return show(activity, info, "list_alert", callback);
    }

    public static CommonDialog show(Activity activity, BtsAlertInfo info, String tag, final Callback callback) {
        // Neither info nor callback is checked: info's fields are read here, and callback is
        // called directly from each button event.
        CommonDialog dialog = DialogFactory.create(activity, info.title, info.message, info.confirmBtn, info.cancelBtn,
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        callback.onConfirm();
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onClose() {
                        callback.onClose();
                    }
                });
        dialog.show(tag);
        // Called after show, so the callback receives a dialog that is already on screen under the
        // given tag.
        callback.onShow(dialog);
        return dialog;
    }

    /** 另一版本的按钮回调: 弹出(onShow)、确认(onPositive)、取消(onNegative); 关闭不回调. */
    public interface ButtonListener {
        void onShow(CommonDialog dialog);

        void onPositive();

        void onNegative();
    }

    public static CommonDialog show(Activity activity, BtsAlertInfo info, String tag, final ButtonListener listener) {
        // onConfirm maps to onPositive and onCancel maps to onNegative.
        return show(activity, info, tag, new Callback() {
            @Override
            public void onShow(CommonDialog dialog) {
                listener.onShow(dialog);
            }

            @Override
            public void onConfirm() {
                listener.onPositive();
            }

            @Override
            public void onCancel() {
                listener.onNegative();
            }
        });
    }

    /** The same callback, under the name that the detail pages use. */
    public abstract static class AlertListener extends Callback {
    }

    /**
     * Every method has an empty body, so a subclass such as AlertListener overrides only the
     * events it needs.
     */
    public abstract static class Callback {

        public void onShow(CommonDialog dialog) {
        }

        public void onConfirm() {
        }

        public void onCancel() {
        }

        public void onClose() {
        }
    }
}
