/*
 * Stand-in for the Hummer (JS-native) engine's entry (com.didi.hummer.HummerSDK): it keeps the application the
 * bridges run in. There is no JS engine here.
 */
package com.didi.hummer;

import android.content.Context;

public class HummerSDK {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
