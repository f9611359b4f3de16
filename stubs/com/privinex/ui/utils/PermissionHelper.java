/*
 * Stand-in for the video-call SDK's permission helper (com.privinex.ui.utils.PermissionHelper): asks for the
 * camera, microphone and phone-state permissions; the answer comes to the activity's onRequestPermissionsResult.
 */
package com.privinex.ui.utils;

import android.Manifest;
import android.app.Activity;

public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE
    };

    public static void requestPermissions(Activity activity, int requestCode, PermissionCallback callback) {
        activity.requestPermissions(PERMISSIONS, requestCode);
    }
}
