/*
 * Holds the two callbacks handed to the payment channel during password-free signing.
 * SignPayCallback logs the result code, or "null" for a missing result. SignPayHandler takes the
 * channel's messages on the main looper.
 */
package com.didi.carmate.blord.sign.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.carmate.common.layer.func.pay.model.PayRequest;
import com.didi.carmate.common.layer.func.pay.model.PayResult;
import com.didi.carmate.microsys.Logger;

import java.lang.ref.WeakReference;

/**
 * 免密签约时交给支付通道的回调
 */
public final class SignActions {

    private SignActions() {
    }

    /**
     * 签约结果只记日志, 页面在通道返回后自己重新拉取签约状态
     */
    public static class SignPayCallback implements PayRequest.PayCallback {
        @Override
        public void onPayResult(PayResult result) {
            Logger.get().info("SignActions", "sign result " + (result == null ? "null" : result.resultCode));
        }
    }

    /**
     * 通道在主线程发回的消息, 页面已关闭时丢弃
     */
    public static class SignPayHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public SignPayHandler(Activity activity) {
            super(Looper.getMainLooper());
            // Holds only a weak reference, so a pending message doesn't keep a closed page in
            // memory. Messages for a collected or finishing activity are dropped before default
            // handling.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            super.handleMessage(msg);
        }
    }
}
