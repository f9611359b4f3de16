/*
 * Stand-in for the maker's SDK network helper as the code names it (com.didi.sdk.util.q, an obfuscated name):
 * a(Context) tells whether a network is connected; a(Activity) opens the system's network settings.
 */
package com.didi.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class q {
    public static boolean a(Context context) {
        return Utils.isNetworkConnected(context);
    }

    public static void a(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
