/*
 * Stand-in for the passenger adapter's main-thread runner (com.valrelin.adapter.psnger.MainThreadRunner).
 */
package com.valrelin.adapter.psnger;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
