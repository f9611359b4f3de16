/*
 * Static helpers for payment verification and bank card prompts. showDialog loads the PayService
 * implementation from FrameworkServiceCache and shows its verify dialog through the activity's
 * support fragment manager. verifyPay wraps it and, on success, posts an empty string tagged
 * payVerifySuccess on the event bus for subscribers, while failure and network errors do nothing.
 */
package com.didi.galrotra.common.pay;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.pay.PayService;
import com.didi.galrotra.framework.api.pay.callback.PayDialogCallback;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;

import org.simple.eventbus.EventBus;

public class PayVerifyHelper {
    public static void showDialog(FragmentActivity f, PayDialogCallback callback) {
        // Null or finishing activities are skipped, so no dialog is shown on them.
        if (f != null && !f.isFinishing()) {
            PayService service = FrameworkServiceCache.loadImpl(PayService.class);
            service.showVerifyDialog(f.getSupportFragmentManager(), callback);
        }
    }

    public static void verifyPay(FragmentActivity activity) {
        PayVerifyHelper.showDialog(activity, new PayDialogCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post("", "payVerifySuccess");
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onNetError() {

            }
        });
    }

    public static void showBindCardDialog(FragmentActivity activity, String message) {
        // A null or empty message falls back to the default bind card text.
        String str = !TextUtils.isEmpty(message) ?
                message : ResourceStrings.getStringFromContext(activity, R.string.bts_bind_card_tw_msg);
        // The right button label is the third argument and the left one the fourth; neither button
        // runs any code of its own here, and the dialog is shown with the tag confirm_bind_tw.
        BtsDialogFactory.showTwoButtonDialog(
                activity,
                str,
                ResourceStrings.getStringFromContext(activity, R.string.bts_bind_card_tw_btn_right),
                ResourceStrings.getStringFromContext(activity, R.string.bts_bind_card_tw_btn_left),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {

                    }
                }
        ).show("confirm_bind_tw");
    }
}
