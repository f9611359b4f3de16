/*
 * Stand-in for the maker's SDK main-thread helper as the code names it (com.didi.sdk.util.z, an obfuscated name):
 * a(Runnable) runs the task on the main thread.
 */
package com.didi.sdk.util;

public class z {
    public static void a(Runnable task) {
        UiThreadHandler.post(task);
    }
}
