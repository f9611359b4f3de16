/*
 * Stand-in for the hot-patch SDK's Android N class loader (com.didi.easypatch.installer.AndroidNClassLoader): no
 * class loader is replaced here.
 */
package com.didi.easypatch.installer;

import android.app.Application;

public class AndroidNClassLoader {

    public static void reflectPackageInfoClassloader(Application application, ClassLoader loader) {
    }

    public static boolean instanceOfAndroidNClassLoader(ClassLoader loader) {
        return false;
    }
}
