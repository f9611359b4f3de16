/*
 * A broadcast receiver whose onReceive takes no action on any intent.
 */
package com.didi.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用来接收wifi变化的广播
 */
public class WifiReceiver extends BroadcastReceiver {
    protected static Thread myThread;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
