/*
 * Wraps NumSecurityCallHelper for the carpool pages. One entry places a call to the other party
 * through the protected-number helper; the other goes through the helper's makeCallIfSafe path to
 * rebind the number.
 */
package com.didi.carmate.common.safe.numsecurity;

import android.app.Activity;

import com.didi.galrotra.common.numsecurity.NumSecurityCallHelper;

/**
 * 号码保护: 通过隐私号拨打对方电话, 或重新绑定(更换)号码.
 */
public final class NumSecurity {

    public interface CallListener {
        void onCallAllowed();
    }

    private NumSecurity() {
    }

    public static void callPhone(Activity activity, String orderId, String number, String name, String avatar,
                                 int role, String uid, String isoCode, boolean realCall, CallListener listener) {
        // The listener is told right after this call returns, without waiting for any outcome of
        // the call itself.
        NumSecurityCallHelper.makeCall(activity, number, name, avatar, role, uid, isoCode, realCall);
        if (listener != null) {
            listener.onCallAllowed();
        }
    }

    public static void changePhone(Activity activity, String orderId, String number, String name, String avatar,
                                   int role, String uid, String isoCode) {
        // Hands everything to makeCallIfSafe; nothing is reported back to the caller.
        NumSecurityCallHelper.makeCallIfSafe(activity, number, name, avatar, role, uid, isoCode);
    }
}
