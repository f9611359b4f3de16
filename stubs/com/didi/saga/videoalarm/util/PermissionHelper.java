/*
 * Stand-in for the video alarm SDK's permission helper (com.didi.saga.videoalarm.util.PermissionHelper):
 * checkAndRequest answers true when every permission is granted, else asks for the missing ones (the answer comes
 * to the activity's onRequestPermissionsResult) and answers false; handleDenied tells the user and closes the screen.
 */
package com.didi.saga.videoalarm.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean checkAndRequest(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public void handleDenied(Activity activity) {
        Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
