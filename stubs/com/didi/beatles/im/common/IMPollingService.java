/*
 * Stand-in for the IM SDK's polling service (com.didi.beatles.im.common.IMPollingService). It polls
 * no server: started, it only stops itself.
 */
package com.didi.beatles.im.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IMPollingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
