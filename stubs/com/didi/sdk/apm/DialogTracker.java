/*
 * Stand-in for the maker's APM hooks (com.didi.sdk.apm.DialogTracker): log lines go to the
 * Android log. Only the members called so far.
 */
package com.didi.sdk.apm;

import android.util.Log;

public final class DialogTracker {

    private DialogTracker() {
    }

    /** Shows the dialog (the APM would also record it). */
    public static void show(android.app.Dialog dialog) {
        dialog.show();
    }

    /** Starts the page for a result of the fragment (the APM would also record it). */
    public static void startActivityForResult(androidx.fragment.app.Fragment fragment, android.content.Intent intent,
                                              int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The same as show (the APM's other name for it). */
    public static void showDialog(android.app.Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    /** The same as getSharedPreferences (the APM's other name for it). */
    public static android.content.SharedPreferences getPreferences(android.content.Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    /** The app's preferences file (the APM would also time the read). */
    public static android.content.SharedPreferences getSharedPreferences(android.content.Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(tr));
    }
}
