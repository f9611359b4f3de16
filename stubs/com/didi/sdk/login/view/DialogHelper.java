/*
 * Stand-in for the maker's login-SDK dialog helper: a title/content dialog with one or two buttons
 * and an optional checkbox, built on android.app.AlertDialog. removeLoadingDialog closes a loading
 * dialog if one is showing; this stand-in shows none.
 */
package com.didi.sdk.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

public class DialogHelper {
    public interface DialogHelperListener {
        void submit();

        void cancel();
    }

    private final Activity activity;
    private AlertDialog dialog;
    private CheckBox checkBox;
    private String title;
    private String content;
    private String submitText;
    private String cancelText;
    private CommonDialog.ButtonType buttonType = CommonDialog.ButtonType.ONE;
    private DialogHelperListener listener;
    private boolean checkboxVisible;
    private boolean cancelable = true;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static void removeLoadingDialog() {
    }

    public void setTitleContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setButtonType(CommonDialog.ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setSubmitBtnText(String text) {
        this.submitText = text;
    }

    public void setCancelBtnText(String text) {
        this.cancelText = text;
    }

    public void setListener(DialogHelperListener listener) {
        this.listener = listener;
    }

    public void setCheckboxVisibility(boolean visible) {
        this.checkboxVisible = visible;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.submit();
                        }
                    }
                });
        if (buttonType == CommonDialog.ButtonType.TWO) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }
        if (checkboxVisible) {
            checkBox = new CheckBox(activity);
            builder.setView(checkBox);
        }
        dialog = builder.create();
        dialog.show();
    }
}
