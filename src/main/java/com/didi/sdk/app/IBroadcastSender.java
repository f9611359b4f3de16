package com.didi.sdk.app;

import android.content.Intent;

/**
 * Sends the app's in-process broadcasts (business switches, outside intents, notifications).
 */
public interface IBroadcastSender {

    void sendBroadcast(Intent intent);
}
