/*
 * Stand-in for the unify-login SDK's permission helper. The SDK asked for the phone and SMS
 * permissions to read the number and codes; this build reads neither, so nothing is asked and
 * results are ignored.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;

public class LoginPermissionUtil {

    public static void requestPermissions(Activity activity) {
    }

    public static void handlePermissionsResult(Activity activity, int requestCode, String[] permissions,
                                               int[] grantResults) {
    }
}
