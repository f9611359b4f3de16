/*
 * Keeps one static Context set by init and uses it to read and write the "is_new" flag in the
 * private "mock_sdk" preferences; both methods do nothing until init runs.
 */
package com.didi.one.login.test;

import android.content.Context;

public class MockSDK {

    private static Context context;

    public static void init(Context context) {
        MockSDK.context = context;
    }

    public static boolean isNewSDk() {
        if (context != null) {
            // Returns false if the flag was never written.
            return context.getSharedPreferences("mock_sdk", Context.MODE_PRIVATE).getBoolean("is_new", false);
        }
        return false;
    }

    public static void setIsNewSdk(boolean isNew) {
        if (context != null) {
            context.getSharedPreferences("mock_sdk", Context.MODE_PRIVATE).edit().putBoolean("is_new", isNew).commit();
        }
    }

}
