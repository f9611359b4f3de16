/*
 * Stand-in for the maker's fast-frame SDK LoadingDialog: an indeterminate progress dialog with a
 * text, whose cancel (back) is passed to the listener set.
 */
package com.didi.sdk.fastframe.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LoadingDialog extends DialogFragment {

    private String content;
    private DialogInterface.OnCancelListener cancelListener;

    public void setContent(String content, boolean cancelable) {
        this.content = content;
        setCancelable(cancelable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        if (content != null) {
            dialog.setMessage(content);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
