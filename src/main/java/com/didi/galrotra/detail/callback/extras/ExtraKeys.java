/*
 * Groups the callback interfaces that DetailListener registers, together with the Bundle key
 * names. The constants are implicitly public static final, and each value equals its own name.
 */
package com.didi.galrotra.detail.callback.extras;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface ExtraKeys {
    interface ResultCallback {
        /**
         * The bundle may be null, so read extras from it only after a null check.
         */
        void onResult(String orderId, int status, @Nullable Bundle bundle);
    }

    String TEXT = "TEXT";
    String TEXT_COLOR = "TEXT_COLOR";
    String CAN_DELETE = "CAN_DELETE";
    String INVITE_ID = "INVITE_ID";

    // 是否有效
    String PKG_VALID = "PKG_VALID";

    String PKG_ID = "PKG_ID";

    // 监听返回字符串
    interface StringCallback {
        void onValue(String result);
    }

    // 监听确认动作
    interface ConfirmCallback {
        void onConfirm(@Nullable String orderId, @Nullable String inviteId, int from, @Nullable String extra);
    }

    interface ErrorCallback {
        void onError2(int error, @Nullable String msg);
    }
}
