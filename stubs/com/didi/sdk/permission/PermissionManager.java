// Stand-in for the SDK's runtime-permission manager (com.didi.sdk.permission.PermissionManager).
// Nothing is asked of the device, so init has nothing to set up.
package com.didi.sdk.permission;

import android.content.Context;

public final class PermissionManager {

    private PermissionManager() {
    }

    public static void init(Context context) {
    }
}
