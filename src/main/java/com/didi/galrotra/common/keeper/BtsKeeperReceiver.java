/*
 * Alarm receiver that takes the shared wake lock and asks BtsOrderSvKeeper for a check tagged
 * ALARM; the service releases the lock after the check.
 */
package com.didi.galrotra.common.keeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BtsKeeperReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BtsOrderSvKeeper.WakeLockHolder.acquireWakeLock(context);
        BtsOrderSvKeeper.startNormalCheck(context, "ALARM");
    }

}
