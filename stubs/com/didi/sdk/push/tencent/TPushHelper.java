/*
 * Stand-in for the maker's Tencent long-connection push helper (com.didi.sdk.push.tencent.TPushHelper).
 * No push connection is made here: it is never connected, and a message sent upstream is dropped.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;

public final class TPushHelper {

    private TPushHelper() {
    }

    public static boolean isConnected() {
        return false;
    }

    /** The message would go up the push connection; there is none, so it is dropped. */
    public static void sendPushMessage(int index, byte[] key, Context context) {
    }
}
