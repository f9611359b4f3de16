/*
 * Stand-in for the hot-patch SDK's dex installer (com.didi.easypatch.installer.DexInstaller). Hot patching is off
 * here: no hack dex is inserted, so checkHack answers false and loading a patch fails; the class loader is the
 * app's own.
 */
package com.didi.easypatch.installer;

import android.app.Application;

import com.didi.easypatch.lib.bean.PatchModule;

public class DexInstaller {

    public static void performHack(Application application) {
    }

    public static boolean checkHack() {
        return false;
    }

    public static void loadPatch(Application application, PatchModule patchModule) throws Exception {
        throw new Exception("hot patch is not supported in this build");
    }

    public static boolean needFixClassloader(Application application) {
        return false;
    }

    public static ClassLoader getFixedClassLoader(Application application) {
        return application.getClassLoader();
    }
}
