/*
 * Shows the verify card in a FullWebViewDialog over the given activity. The shared
 * SafeVerifyState.isShowing flag is raised before the dialog shows and lowered from its dismiss
 * callback.
 */
package com.didi.carmate.common.safe.verify;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.carmate.microsys.Logger;

/**
 * 司机核验乘客的核验卡片（2.0 推送 verify_card_url）：在当前页面上以全屏 h5 弹层打开卡片地址，
 * 展示期间 SafeVerifyState.isShowing 为 true，弹层关闭后复位。
 */
public class SafeVerifyPresenter {

    private static final String TAG = "SafeVerifyPresenter";

    private final FragmentActivity activity;
    private final String orderId;
    private final String url;

    /**
     * Stores the arguments only; nothing is checked until show.
     */
    public SafeVerifyPresenter(FragmentActivity activity, String orderId, String url) {
        this.activity = activity;
        this.orderId = orderId;
        this.url = url;
    }

    public void show() {
        // A finishing activity can no longer host a dialog, and an empty url has nothing to load,
        // so both cases only log the order id.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            Logger.get().info(TAG, "verify card not shown, order " + orderId);
            return;
        }
        FullWebViewDialog dialog = new FullWebViewDialog(activity, url);
        dialog.setDismissListener(new FullWebViewDialog.DismissCallback() {
            @Override
            public void onDismiss3() {
                // This callback is the only place in this class that resets the flag.
                SafeVerifyState.isShowing = false;
            }
        });
        // Raised before show, so the flag is already true by the time the dialog appears.
        SafeVerifyState.isShowing = true;
        dialog.show();
    }
}
