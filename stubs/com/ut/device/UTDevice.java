// Stand-in for the UT device-id SDK (com.ut.device.UTDevice). No device is read: the id is a random
// one made on first use and kept in the app's own preferences, so it stays the same for the install.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UTDevice {

    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";

    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
