/*
 * Stand-in for the maker's common-interface library's runtime-permission helper. It checks
 * permissions with Context.checkSelfPermission and asks for the missing ones through a headless
 * fragment that hands the answer to a PermissionCallback. Below API 23 everything counts as held.
 */
package com.didi.commoninterfacelib.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String FRAGMENT_TAG = "commoninterfacelib_permission";
    private static final int REQUEST_CODE = 0x5e;

    public static boolean hasPermissions(Context context, String[] permissions) {
        return deniedPermissions(context, permissions).length == 0;
    }

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * Asks for the permissions that are not held yet. The callback runs at once when none is
     * missing, else when the user has answered. showDeniedTip is accepted for the library's
     * signature; the caller shows its own explanation.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions,
                                          boolean showDeniedTip) {
        String[] denied = deniedPermissions(activity, permissions);
        if (denied.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.isAllGranted(true, new String[0]);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static String[] deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }

    /** Asks once when attached and removes itself when the answer comes. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created after a process restart without a caller: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                callback.isAllGranted(denied.isEmpty(), denied.toArray(new String[0]));
            }
        }
    }
}
