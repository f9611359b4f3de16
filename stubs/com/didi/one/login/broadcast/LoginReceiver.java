/*
 * Stand-in for the login SDK's login broadcast: a receiver told, through the app-local broadcast
 * manager, that the user has signed in or out. onNotify gets the broadcast's extras.
 */
package com.didi.one.login.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public abstract class LoginReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN_SUCCESS = "com.didi.one.login.ACTION_LOGIN_SUCCESS";
    public static final String ACTION_LOGIN_OUT = "com.didi.one.login.ACTION_LOGIN_OUT";

    public abstract void onNotify(Bundle bundle);

    @Override
    public void onReceive(Context context, Intent intent) {
        onNotify(intent.getExtras());
    }

    public static void registerLoginSuccessReceiver(Context context, LoginReceiver receiver) {
        register(context, receiver, ACTION_LOGIN_SUCCESS);
    }

    public static void registerLoginOutReceiver(Context context, LoginReceiver receiver) {
        register(context, receiver, ACTION_LOGIN_OUT);
    }

    public static void unRegister(Context context, LoginReceiver receiver) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    private static void register(Context context, LoginReceiver receiver, String action) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        }
    }
}
