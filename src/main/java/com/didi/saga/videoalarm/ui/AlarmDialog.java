/*
 * Builds a confirm dialog in code on each show call: an optional title, the content, and a
 * right-aligned row with cancel then confirm. The shared instance holds at most one Dialog. show
 * dismisses any earlier one first, and each button dismisses before calling its listener, so a
 * listener may call show again.
 */
package com.didi.saga.videoalarm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 视频报警的确认弹窗：标题、内容、确认和取消两个按钮；同一时间只显示一个
 */
public class AlarmDialog {
    private static final AlarmDialog INSTANCE = new AlarmDialog();

    private Dialog dialog;

    public static AlarmDialog getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String title, String content, String confirmText, String cancelText,
                     View.OnClickListener onConfirm, View.OnClickListener onCancel, boolean cancelable) {
        dismiss();
        // 20 dp in pixels; for example, density 3.0 gives 60 px of outer padding and 30 px for the
        // half-pad gaps.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // An empty or null title adds no view, so the content sits directly under the top padding.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setPadding(0, pad / 2, 0, pad);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(activity);
        cancel.setText(cancelText);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (onCancel != null) {
                onCancel.onClick(v);
            }
        });
        TextView confirm = new TextView(activity);
        confirm.setText(confirmText);
        confirm.setTextColor(0xFFFF4D4F);
        confirm.setPadding(pad, pad / 2, 0, pad / 2);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onConfirm != null) {
                onConfirm.onClick(v);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        // With cancelable false, neither the back key nor an outside tap closes the dialog; only
        // the buttons or dismiss can.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes isShowing false and stops the singleton from holding the
            // old Activity through the dialog.
            dialog = null;
        }
    }
}
