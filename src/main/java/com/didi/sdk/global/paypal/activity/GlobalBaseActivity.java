/*
 * Activity base with one progress dialog that is created lazily, reused across calls, updated in
 * place, and dismissed when the activity is destroyed.
 */
package com.didi.sdk.global.paypal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;

/**
 * 海外支付页面的基类：一个可取消的等待框
 */
public class GlobalBaseActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    public Context getActivityContext() {
        return this;
    }

    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and kept, so a second call while it is showing only swaps the
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses before super.onDestroy so the dialog does not outlive its window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
