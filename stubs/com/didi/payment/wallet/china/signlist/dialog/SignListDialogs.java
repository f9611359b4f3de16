/*
 * Stand-in for the wallet's sign-list dialogs: the confirmation before closing a channel and the
 * insurance guide, as plain alert dialogs.
 */
package com.didi.payment.wallet.china.signlist.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.view.DialogListeners;
import com.didi.payment.wallet.R;

public final class SignListDialogs {

    private SignListDialogs() {
    }

    public static void showConfirmDialog(FragmentActivity activity, String title, String message,
                                         final DialogListeners.OnConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.wallet_dialog_cancel, null)
                .setPositiveButton(R.string.wallet_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }

    public static void showInsuranceGuideDialog(FragmentActivity activity, final DialogListeners.OnChoiceListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.wallet_dialog_insurance_guide)
                .setNegativeButton(R.string.wallet_dialog_insurance_guide_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                })
                .setPositiveButton(R.string.wallet_dialog_insurance_guide_view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .show();
    }
}
