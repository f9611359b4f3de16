package com.didi.one.login.utils;

import android.content.Context;

/**
 * 上行短信验证: short calls on LoginSmsMgr. sendSms opens the SMS app with the message to send
 * and watches the inbox for the answer; the unregister calls stop watching.
 */
public class LoginSmsMgrHelper {

    public static void sendSms(Context context, String phoneNo, String message,
                               LoginSmsMgr.SmsObserver observer, LoginSmsMgr.SmsListener listener) {
        LoginSmsMgr.getInstance().sendSms(context, phoneNo, message, observer, listener);
    }

    public static void unregisterSmsListeners(LoginSmsMgr.SmsListener listener) {
        if (listener != null) {
            LoginSmsMgr.getInstance().unregisterSmsListener(listener);
        }
    }

    public static void unregisterSmsObserver(Context context, LoginSmsMgr.SmsObserver observer) {
        if (context != null && observer != null) {
            LoginSmsMgr.getInstance().unregisterSmsObserver(context, observer);
        }
    }
}
