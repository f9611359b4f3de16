/*
 * Builds a CommonDialog through DialogFactory with a title, a message and two button labels. It
 * shows the dialog under the tag list_alert and maps confirm, cancel and close onto the Callback.
 * richMsgs, icon and imgRes are accepted but not passed to the dialog.
 */
package com.didi.carmate.common.pre.widget;

import android.app.Activity;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

import java.util.List;

/**
 * 带头图的确认弹窗：确认、取消，或不点按钮关闭（onDismiss）
 */
public final class AlertDialogHelper {

    public interface Callback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    private AlertDialogHelper() {
    }

    /**
     * @param richMsgs 富文本内容（暂按 message 展示）
     * @param icon     头图地址，imgRes 为本地头图（暂不展示）
     */
    public static CommonDialog show(Activity activity, String title, String message, List<BtsRichInfo.Bean> richMsgs,
                                    String icon, String confirm, String cancel, int imgRes, final Callback callback) {
        // The callback is called without a null check whenever a button fires, so callers must
        // pass one.
        CommonDialog dialog = DialogFactory.create(activity, title, message, confirm, cancel,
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
                        // Closing the dialog without pressing a button is reported as onDismiss.
                        callback.onDismiss();
                    }
                });
        dialog.show("list_alert");
        // The shown dialog is returned so the caller can keep it and dismiss it later.
        return dialog;
    }
}
