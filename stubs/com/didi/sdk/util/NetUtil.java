/*
 * Stand-in for the maker's SDK network helper (com.didi.sdk.util.NetUtil): asks the platform's
 * ConnectivityManager whether a network is connected.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {

    private NetUtil() {
    }

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isAvailable(context);
    }
}
