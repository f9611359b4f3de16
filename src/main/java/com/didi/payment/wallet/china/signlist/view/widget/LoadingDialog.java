package com.didi.payment.wallet.china.signlist.view.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Loading dialog of the wallet pages: a spinner (the drawable given) with a message. The second
 * argument of setMessage tells whether back may cancel it.
 */
public class LoadingDialog extends DialogFragment {

    private int progressDrawable;
    private String message;

    public void setProgressDrawable(int resId) {
        this.progressDrawable = resId;
    }

    public void setMessage(String message, boolean cancelable) {
        this.message = message;
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        if (progressDrawable != 0) {
            dialog.setIndeterminateDrawable(getResources().getDrawable(progressDrawable));
        }
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void dismiss() {
        // 未显示时不做处理
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
