/*
 * Checks through the login store whether the signed-in account may change its phone number, then
 * guides the user to the change screen. A progress dialog covers the request. An errno of 0 opens
 * a bulleted confirmation dialog built from the server's hint lines, and confirming it launches
 * ChangePhoneNumberActivity for a result. Any other errno shows the server's error text in a
 * dialog, while a transport failure or a null response shows a short toast. The activity, the
 * optional fragment and the request code are carried through the callbacks to the final launch.
 */
package com.didi.one.login.phonenumber;

import android.content.ComponentName;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.didi.one.login.model.PostCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseCheckChangePhoneNumber;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;

public class ChangePhoneHandler {
    /**
     * The activity is launched by this class name inside the host app's package, so moving or
     * renaming it means updating this string.
     */
    private static final String CHANGE_PHONE_ACTIVITY_CLASS = "com.didi.one.login.phonenumber.ChangePhoneNumberActivity";

    /**
     * Every callback path dismisses the progress dialog before it shows anything else.
     */
    public static void go2PhonwNumberChange(final FragmentActivity activity, Fragment fragment, int requestCode) {

        LoginProgressDialog.showDialog(activity, activity.getString(R.string.one_login_str_captcha_verifying), false);
        // The stored phone and token are read from LoginStore at call time.
        PostCheckChangePhoneNumber q = new PostCheckChangePhoneNumber(activity.getApplicationContext())
                .setCell(LoginStore.getPhone()).setTicket(LoginStore.getToken());
        LoginStore.getInstance().checkChangePhoneNumber(q, new RpcService.Callback<ResponseCheckChangePhoneNumber>() {
            @Override
            public void onSuccess(ResponseCheckChangePhoneNumber response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(IOException e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(activity, activity.getResources().getString(R.string.one_login_str_setvice_wander_tip));
            }

            // The outcome is logged as status 1 for errno 0 and as 0 otherwise, before branching,
            // so the event records rejections too.
            public void handleResponse(ResponseCheckChangePhoneNumber response) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if (response != null) {
                    new OmegaUtil("phone_change_ck")
                            .add("status", response.errno == 0 ? 1 : 0).send();
                    if (response.errno == 0) {
                        // response.data supplies the hint lines; a null or empty list falls back
                        // to three built-in strings in buildHintMessage.
                        showChangePhoneDialog(response.data, activity, fragment, requestCode);
                        OmegaUtil.sendEvent("chphone_popup_sw");
                    } else {
                        showErrorDialog(activity, response.error);
                    }
                } else {
                    // A null parsed response gets the same toast as a network failure.
                    ToastHelper.showShortError(activity, activity.getResources().getString(R.string.one_login_str_setvice_wander_tip));
                }
            }
        });

    }

    /**
     * The dialog is built with the application context but shown through the activity's support
     * fragment manager. Only the OK button starts the change, and cancelling just dismisses.
     */
    public static void showChangePhoneDialog(ArrayList<String> hintStrings, final FragmentActivity activity, final Fragment fragment, final int requestCode) {
        new AlertDialogFragment.Builder(activity.getApplicationContext())
                .setIcon(AlertController.IconType.INFO)
                .setMessage(buildHintMessage(hintStrings, activity))
                .setCancelable(true)
                .setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(AlertDialogFragment dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(activity.getString(R.string.one_login_ok), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {
                        startChangePhoneActivity(activity, fragment, requestCode);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButtonDefault()
                .create()
                .show(activity
                        .getSupportFragmentManager(), null);
    }

    /**
     * Joins the hints as bullet lines with no trailing newline, so ["a", "b"] gives "• a\n• b". It
     * then applies a gray span to the text and one colour span per bullet character.
     */
    private static SpannableStringBuilder buildHintMessage(ArrayList<String> hintStrings, FragmentActivity activity) {
        StringBuilder builder = new StringBuilder();
        // hintStrings is replaced here rather than filled, so the caller's list is left unchanged.
        if (hintStrings == null || hintStrings.size() <= 0) {
            hintStrings = new ArrayList<>();
            hintStrings.add(activity.getString(R.string.one_login_alert_dialog_content1));
            hintStrings.add(activity.getString(R.string.one_login_alert_dialog_content2));
            hintStrings.add(activity.getString(R.string.one_login_alert_dialog_content3));
        }
        for (int i = 0; i < hintStrings.size(); i++) {
            builder.append("\u2022 " + hintStrings.get(i));
            if (i + 1 != hintStrings.size()) {
                builder.append("\n");
            }
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(builder.toString());
        if (spannable.length() > 0) {
            spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.one_login_color_gray)), 0, spannable.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // colour each bullet separately
        int lastIndex = -1;
        for (int i = 0; i < hintStrings.size(); i++) {
            // Each search starts just past the previous bullet, so bullets are found in order. For
            // "• a\n• b" the first search finds index 0, and the next starts at 1 and finds 4.
            lastIndex = builder.indexOf("\u2022", lastIndex + 1);
            spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color
                    .one_login_color_update_phone_prompt_dot)), lastIndex, lastIndex + 1, Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Does nothing when activity is null; msg is shown as given, and the button only closes the
     * dialog.
     */
    private static void showErrorDialog(final FragmentActivity activity, String msg) {
        if (activity != null) {
            new AlertDialogFragment.Builder(activity)
                    .setIcon(AlertController.IconType.INFO)
                    .setMessage(msg)
                    .setCancelable(true)
                    .setPositiveButton(activity.getResources().getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .setPositiveButtonDefault()
                    .create()
                    .show(activity
                            .getSupportFragmentManager(), null);
        }
    }

    /**
     * The result returns to whichever component launched it: the fragment when one is given,
     * otherwise the activity. A fragment that is no longer added is skipped, because a detached
     * fragment throws on startActivityForResult, and in that case nothing is launched.
     */
    private static void startChangePhoneActivity(FragmentActivity activity, Fragment fragment, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent().setComponent(new ComponentName(activity.getPackageName(), CHANGE_PHONE_ACTIVITY_CLASS));
            if (fragment != null) {
                if (fragment.isAdded()) {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
