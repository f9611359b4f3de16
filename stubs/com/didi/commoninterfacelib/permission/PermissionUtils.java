/*
 * Stand-in for the common interface library's permission check under its other name
 * (com.didi.commoninterfacelib.permission.PermissionUtils): the same as PermissionUtil.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionUtil.hasPermissions(context, permissions);
    }
}
