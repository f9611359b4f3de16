/*
 * Hands intents to a single LocalBroadcastManager, made on the first getInstance call and shared
 * by every caller after that.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends in-process broadcasts through LocalBroadcastManager, where MainReceiver listens for them;
 * nothing leaves the process.
 */
public class BroadcastSender implements IBroadcastSender {

    private static volatile BroadcastSender sInstance;

    private final LocalBroadcastManager localBroadcastManager;

    private BroadcastSender(Context context) {
        // The application context is kept instead of the caller's, since the singleton outlives
        // any activity passed in.
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static IBroadcastSender getInstance(Context context) {
        if (sInstance == null) {
            // The second null check under the lock, with the volatile field, keeps racing threads
            // from making two instances.
            synchronized (BroadcastSender.class) {
                if (sInstance == null) {
                    sInstance = new BroadcastSender(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }
}
