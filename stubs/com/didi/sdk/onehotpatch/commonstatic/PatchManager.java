// Stand-in for the hot-patch SDK's settings (com.didi.sdk.onehotpatch.commonstatic.PatchManager):
// the patch service host and the app key. Hot patching is off in this build: the host is this
// machine and there is no key.
package com.didi.sdk.onehotpatch.commonstatic;

import android.content.Context;

public final class PatchManager {

    private PatchManager() {
    }

    public static String getHost(Context context) {
        return "http://127.0.0.1";
    }

    public static String getAppKey(Context context) {
        return "";
    }
}
