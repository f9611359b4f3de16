/*
 * Stand-in for the maker's common-interface library's permission intents
 * (com.didi.commoninterfacelib.permission.IntentUtil): after a permission was refused, a dialog
 * tells which permission is missing and offers the app's settings page.
 */
package com.didi.commoninterfacelib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Shows why the permission is needed, with "去设置" (opens the app's settings page) and "取消"
     * (goes to cancelListener when one is given).
     */
    public static void showPermissionDialog(final Activity activity, String permission,
                                            DialogInterface.OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("需要权限：" + permission + "，请在设置中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .show();
    }
}
