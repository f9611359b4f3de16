/*
 * Stand-in for the login SDK's broadcast sender: tells LoginReceivers, through the app-local
 * broadcast manager, that the user signed in (with the login data as extras) or out.
 */
package com.didi.one.login.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class LoginBroadcastSender {

    public static void sendLoginSuccessBroadcast(Context context, Bundle bundle) {
        send(context, LoginReceiver.ACTION_LOGIN_SUCCESS, bundle);
    }

    public static void sendLoginOutBroadcast(Context context) {
        send(context, LoginReceiver.ACTION_LOGIN_OUT, null);
    }

    private static void send(Context context, String action, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
