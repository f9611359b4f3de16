/*
 * Stand-in for the maker's common dialog library (com.didi.sdk.view.dialog): a loading dialog
 * with one line of text, shown as a support DialogFragment over an android.app.ProgressDialog.
 */
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    private String content;

    /**
     * The text shown and whether back dismisses it; takes effect when the dialog is next shown.
     */
    public void setContent(String content, boolean cancelable) {
        this.content = content;
        setCancelable(cancelable);
    }

    private DialogInterface.OnCancelListener cancelListener;

    /** Same as setContent; a dialog on screen shows the new text at once. */
    public void update(String content, boolean cancelable) {
        setContent(content, cancelable);
        if (getDialog() instanceof ProgressDialog && content != null) {
            ((ProgressDialog) getDialog()).setMessage(content);
        }
    }

    /** Told when back cancels the dialog. */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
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
}
