/*
 * Stand-in for the hot-patch SDK's native library installer (com.didi.easypatch.installer.SoInstaller): hot patching
 * is off here, so loading a patch fails.
 */
package com.didi.easypatch.installer;

import android.app.Application;

import com.didi.easypatch.lib.bean.PatchModule;

public class SoInstaller {
    public static void loadPatch(Application application, PatchModule patchModule) throws Exception {
        throw new Exception("hot patch is not supported in this build");
    }
}
