package com.didi.carmate.common.pre.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

/**
 * 预约单（乘客邀请车主）页的确认弹窗：标题、内容、确认与取消按钮，按钮为空则不展示。
 */
public final class PreDialogHelper {

    public interface PreDialogListener {
        void onConfirm();

        void onCancel();

        /** 没有点按钮就关闭了（返回键） */
        void onClose();
    }

    private PreDialogHelper() {
    }

    /**
     * @param icon 弹窗头图地址，可为空（暂不展示）
     */
    public static CommonDialog showDialog(Activity activity, String title, String content, String icon,
                                          String confirm, String cancel, final PreDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonDialog dialog = DialogFactory.create(activity, title, content,
                TextUtils.isEmpty(confirm) ? null : confirm, TextUtils.isEmpty(cancel) ? null : cancel,
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
        dialog.show("bts_pre_dialog");
        return dialog;
    }
}
