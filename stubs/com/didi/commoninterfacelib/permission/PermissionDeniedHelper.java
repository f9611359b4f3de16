/*
 * Stand-in for the common interface library's denied-permission notice
 * (com.didi.commoninterfacelib.permission): tells the user, with a dialog, that the permission
 * was refused and can be granted in the system settings.
 */
package com.didi.commoninterfacelib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PermissionDeniedHelper {

    public static void showDeniedDialog(Activity activity, String permission, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Permission refused: " + permission + ". It can be granted in the system settings.")
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /** A permission the user refused: tells that it can be granted in the system settings. */
    public static void onPermissionDenied(Activity activity, String permission, DialogInterface.OnClickListener listener) {
        showDeniedDialog(activity, permission, listener);
    }
}
