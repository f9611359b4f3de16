/*
 * Stand-in for the video-call SDK's network helper (com.privinex.ui.utils.NetworkUtils): 0 with no connection,
 * else the connection type + 1.
 */
package com.privinex.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }
}
