/*
 * Stand-in for the foundation library's process helpers.
 */
package com.didichuxing.foundation.util;

import android.app.ActivityThread;

public final class ProcessUtil {

    private ProcessUtil() {
    }

    /** The package name of the running application. */
    public static String getPackageName() {
        return ActivityThread.currentPackageName();
    }
}
