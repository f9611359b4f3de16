/*
 * Stand-in for the maker's location SDK helpers (com.didichuxing.bigdata.dp.locsdk.Utils): airplane
 * mode, time since boot, the connection type and the location switch level.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;

public final class Utils {
    private Utils() {
    }

    public static boolean airPlaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Milliseconds since boot. */
    public static long getTimeBoot() {
        return SystemClock.elapsedRealtime();
    }

    /** 0 none, 1 Wi-Fi, 2 mobile. */
    public static int getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The system location mode (Settings.Secure.LOCATION_MODE), 0 when off or unknown. */
    public static int getLocationSwitchLevel(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
    }
}
