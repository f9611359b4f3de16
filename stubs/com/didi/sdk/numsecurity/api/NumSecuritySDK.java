/*
 * Stand-in for the number-security (masked call) SDK (com.didi.sdk.numsecurity.api.NumSecuritySDK).
 * There is no telephony here: a binding always succeeds at once, and a call or a rebind dialog is
 * only kept (the last one, see getLastCall) - nothing is dialled.
 */
package com.didi.sdk.numsecurity.api;

import android.app.Activity;
import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;

public final class NumSecuritySDK {

    public interface NsPreBindListener {
        void onSuccess();

        void onFail();
    }

    private static volatile NumSecurityParams params;
    private static volatile NsBindData lastBind;
    private static volatile NsCall lastCall;
    private static volatile boolean lastCallWithPhone;
    private static volatile boolean lastRebind;

    private NumSecuritySDK() {
    }

    public static void initConfig(Context context, NumSecurityParams securityParams) {
        params = securityParams;
    }

    public static void prepareBind(Activity activity, NsBindData bindData, String source,
                                   NsPreBindListener listener) {
        lastBind = bindData;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** canPhoneCall: whether a phone call may be offered besides a VoIP one. */
    public static void makeCall(Context context, NsCall call, boolean canPhoneCall) {
        lastCall = call;
        lastCallWithPhone = canPhoneCall;
        lastRebind = false;
    }

    public static void showRebindDialog(Context context, NsCall call) {
        lastCall = call;
        lastRebind = true;
    }

    /** The signed-in user's id; throws when nobody is signed in. */
    public static long getUid(Context context) {
        return Long.parseLong(LoginFacade.getUid());
    }

    public static NumSecurityParams getParams() {
        return params;
    }

    public static NsBindData getLastBind() {
        return lastBind;
    }

    /** The last call asked for (or the last rebind dialog's call), or null. */
    public static NsCall getLastCall() {
        return lastCall;
    }

    public static boolean isLastCallWithPhone() {
        return lastCallWithPhone;
    }

    public static boolean isLastRebind() {
        return lastRebind;
    }
}
