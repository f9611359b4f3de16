/*
 * Stand-in for the maker's SDK main-thread helper as the code names it (com.didi.sdk.util.z, an obfuscated name):
 * a(Runnable) runs the task on the main thread, a(Runnable, delay) after a delay (ms), b(Runnable) takes it back.
 */
package com.didi.sdk.util;

public class z {
    public static void a(Runnable task) {
        UiThreadHandler.post(task);
    }

    public static void a(Runnable task, long delayMillis) {
        UiThreadHandler.postDelayed(task, delayMillis);
    }

    public static void b(Runnable task) {
        UiThreadHandler.removeCallbacks(task);
    }
}
