/*
 * Stand-in for the IM SDK's service helper (com.didi.beatles.im.utils.IMServiceUtils): stops an IM service and its polling.
 */
package com.didi.beatles.im.utils;

import android.content.Context;
import android.content.Intent;

public final class IMServiceUtils {

    private IMServiceUtils() {
    }

    public static void stopService(Context context, Class<?> cls, String action) {
        IMPollingUtils.stopPollingService(context, cls, action);
        context.stopService(new Intent(context, cls));
    }
}
