package com.didi.carmate.widget.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog of the carpool pages: an alert with a title, a message (or a view of its own) and
 * one or two buttons, or a loading dialog with a spinner and a message. The listener hears which
 * button closed it. Made by {@link DialogFactory}; shown by {@link #show(String)}.
 */
public class CommonDialog {

    /** What the dialog reports; each step does nothing unless overridden. */
    public abstract static class CommonDialogListener {

        public void onConfirm() {
        }

        public void onCancel() {
        }

        /** The dialog closed without a button (back key or a touch outside). */
        public void onClose() {
        }

        /** The owner's dialog went away (a dialog that wraps this listener passes its cancel on). */
        public void onDismiss() {
        }
    }

    /** A listener that also hears the dialog close without a button. */
    public abstract static class CommonDialogListener2 extends CommonDialogListener {

        /** The confirm button, under the name some callers give it. */
        public void onPositiveClick() {
            onPositive();
        }

        /** The cancel button, under the name some callers give it. */
        public void onNegativeClick() {
            onNegative();
        }

        /** The confirm button, under another version's name. */
        public void onPositive() {
        }

        /** The cancel button, under another version's name. */
        public void onNegative() {
        }

        @Override
        public void onConfirm() {
            onPositiveClick();
        }

        @Override
        public void onCancel() {
            onNegativeClick();
        }
    }

    private final Context context;
    @Nullable
    private final String title;
    @Nullable
    private String message;
    @Nullable
    private final String confirmText;
    @Nullable
    private final String cancelText;
    @Nullable
    private final View contentView;
    private final boolean loading;
    private boolean cancelable;
    @Nullable
    private CommonDialogListener listener;
    @Nullable
    private DialogInterface.OnCancelListener cancelListener;
    @Nullable
    private String tag;
    @Nullable
    private AlertDialog dialog;
    @Nullable
    private TextView loadingText;

    CommonDialog(Context context, @Nullable String title, @Nullable String message,
                 @Nullable String confirmText, @Nullable String cancelText, @Nullable View contentView,
                 boolean cancelable, boolean loading, @Nullable CommonDialogListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.contentView = contentView;
        this.cancelable = cancelable;
        this.loading = loading;
        this.listener = listener;
    }

    public void setListener(@Nullable CommonDialogListener listener) {
        this.listener = listener;
    }

    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
        if (loadingText != null) {
            loadingText.setText(message);
        } else if (dialog != null && !loading) {
            dialog.setMessage(message);
        }
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public void show() {
        show(tag);
    }

    /** Shows the dialog, unless its page is finishing. The tag names it in the logs. */
    public void show(@Nullable String tag) {
        this.tag = tag;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (loading) {
            LinearLayout layout = new LinearLayout(context);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            loadingText = new TextView(context);
            loadingText.setPadding(padding, 0, 0, 0);
            loadingText.setText(message);
            layout.addView(loadingText);
            builder.setView(layout);
        } else {
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (contentView != null) {
                builder.setView(contentView);
            } else {
                builder.setMessage(message);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        }
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel(d);
                }
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        return builder.create();
    }
}
