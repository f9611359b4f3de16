/*
 * Shows confirm dialogs through DialogFactory. Empty button texts are passed as null, and the
 * dialog's confirm, cancel and close events go to a PreDialogListener when one is given.
 * showConfirm builds the content from the subtitle and limit text and keeps each dialog it shows
 * in a static list. dismissAll dismisses every entry in that list and then empties it. Dialogs
 * shown through showDialog alone are not kept.
 */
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

    public interface Callback extends PreDialogListener {
    }

    /**
     * This list is filled by showConfirm and emptied only by dismissAll.
     */
    private static final java.util.List<CommonDialog> SHOWN = new java.util.ArrayList<>();

    /**
     * 确认弹窗：副标题与限制说明作内容，右侧按钮为确认、左侧为取消
     */
    public static CommonDialog showConfirm(Activity activity, String title, String subTitle, String limitDesc,
                                           String rightText, String leftText, int imgRes, Callback callback) {
        // The limit text goes on its own line: subtitle "A" and limit "B" give the content "A\nB".
        // An empty limit leaves just the subtitle.
        CommonDialog dialog = showDialog(activity, title,
                TextUtils.isEmpty(limitDesc) ? subTitle : subTitle + "\n" + limitDesc, null, rightText, leftText, callback);
        if (dialog != null) {
            SHOWN.add(dialog);
        }
        return dialog;
    }

    public static void dismissAll() {
        for (CommonDialog dialog : SHOWN) {
            dialog.dismiss();
        }
        SHOWN.clear();
    }

    /**
     * @param icon 弹窗头图地址，可为空（暂不展示）
     */
    public static CommonDialog showDialog(Activity activity, String title, String content, String icon,
                                          String confirm, String cancel, final PreDialogListener listener) {
        // No dialog is shown for a missing or finishing activity. The caller gets null, and
        // showConfirm then keeps nothing.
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
