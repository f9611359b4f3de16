/*
 * Keeps the message and the cancel flag in fields so they can be set before the dialog exists, and
 * pushes them into the live dialog if it already exists. A cancel reaches the listener after the
 * superclass handling.
 */
package com.sdk.address.fastframe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * 加载等待框：一行文案，可设置是否允许按返回键取消
 */
public class ProgressDialogFragment extends DialogFragment {
    private String content;
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener mCancelListener;

    public void setContent(String content, boolean cancelable) {
        this.content = content;
        this.cancelable = cancelable;
        setCancelable(cancelable);
        // Before onCreateDialog the dialog is null; the stored content is applied there instead.
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(content);
        }
    }

    public void setmCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(content);
        dialog.setIndeterminate(true);
        // Touching outside never cancels; only the back key can, and only while cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }
}
