/*
 * Stand-in for the maker's SDK network helper (com.didi.sdk.util.NetworkUtils2): asks NetUtil.
 */
package com.didi.sdk.util;

import android.content.Context;

public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
