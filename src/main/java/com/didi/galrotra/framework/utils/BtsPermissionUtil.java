/*
 * Checks and requests Android runtime permissions and reports the outcome through
 * PermissionCallback. Each request first runs hasPermissions, and if every permission is already
 * held, onGranted fires at once with the requested array. Otherwise a SupportPermissionHandler
 * fragment with no UI is added to the activity's or the fragment's manager. The permissions travel
 * in its arguments bundle and the callback in a field. On attach the handler sends the system
 * request, and when the result arrives it splits the permissions into granted and denied, calls
 * the callback for each non-empty group, may open a dialog for one denied core permission, then
 * removes itself.
 */
package com.didi.galrotra.framework.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.commoninterfacelib.permission.IntentUtil;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public final class BtsPermissionUtil {

    /**
     * Denying any of these can open the permission dialog after a result. They are checked in this
     * order, so a result that denies both CAMERA and READ_PHONE_STATE shows a dialog only for
     * READ_PHONE_STATE.
     */
    private static final String[] CORE_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /**
     * Through the handler, one mixed result calls both methods, onGranted first. On the fast path
     * only onGranted is called, with the full requested array.
     */
    public interface PermissionCallback {
        void onGranted(@Nullable String... permissions);

        void onDenied(@Nullable String... permissions);
    }

    /**
     * Stops at the first permission reported as PERMISSION_DENIED. An empty array has no such
     * permission, so it yields true.
     */
    public static boolean hasPermissions(@NonNull Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull FragmentActivity activity,
                                          @NonNull PermissionCallback permissionCallback,
                                          @Size(min = 1) String[] permissions) {
        // With everything already granted no fragment is added, so onGranted runs synchronously
        // before this method returns.
        if (hasPermissions(activity, permissions)) {
            permissionCallback.onGranted(permissions);
        } else {
            // The handler joins the activity's support FragmentManager, so the system result is
            // delivered to that fragment.
            addPermissionHandler(activity.getSupportFragmentManager(), permissionCallback, permissions);
        }
    }

    /**
     * The name the carpool (carmate) code uses for {@link #requestPermissions(FragmentActivity,
     * PermissionCallback, String[])}.
     */
    public static void requestPermissions2(@NonNull FragmentActivity activity,
                                           @NonNull PermissionCallback permissionCallback,
                                           @Size(min = 1) String[] permissions) {
        requestPermissions(activity, permissionCallback, permissions);
    }

    /**
     * Same flow as the activity variant, but the handler is added to the fragment's child manager.
     */
    public static void requestPermissions(@NonNull Fragment fragment,
                                          @NonNull PermissionCallback permissionCallback,
                                          @Size(min = 1) String[] permissions) {
        Context context = fragment.getContext();
        // A fragment with no context fails fast in debug builds, while other builds fall back to
        // the application context for the permission check.
        if (context == null) {
            if (FwEnvironment.debugEnabled) {
                throw new NullPointerException("fragment's context is NULL");
            } else {
                context = AppContext.getAppContext();
            }
        }

        // If the fallback context is also null, nothing is requested and neither callback method
        // is called.
        if (context != null) {
            if (hasPermissions(context, permissions)) {
                permissionCallback.onGranted(permissions);
            } else {
                addPermissionHandler(fragment.getChildFragmentManager(), permissionCallback, permissions);
            }
        }
    }

    /**
     * The tag includes the handler's hashCode, so several handlers in one manager get distinct
     * tags. commit() only schedules the add, so the request starts later, when the fragment
     * attaches.
     */
    private static void addPermissionHandler(FragmentManager fragmentManager,
                                             PermissionCallback permissionCallback,
                                             String[] permissions) {
        SupportPermissionHandler permissionHandler = new SupportPermissionHandler();
        Bundle bundle = new Bundle();
        // This key must match the one onAttach reads back.
        bundle.putStringArray("permissions", permissions);
        permissionHandler.setArguments(bundle);
        // The callback lives only in the field, not in the bundle.
        permissionHandler.setCallback(permissionCallback);
        fragmentManager
                .beginTransaction()
                .add(permissionHandler, "PermissionHandler" + permissionHandler.hashCode())
                .commit();
    }

    public static void showPermissionDialog(@NonNull FragmentActivity context, @NonNull String permission) {
        IntentUtil.showPermissionDialog(context, permission, null);
    }

    /**
     * The permission string itself is the text of the long error toast.
     */
    public static void showErrorToast(@NonNull Context context, @NonNull String permission) {
        ToastHelper.showLongError(context, permission);
    }

    /**
     * 无界面的 fragment，附加后发起权限请求，结果回调给 callback 后移除自身
     */
    public static class SupportPermissionHandler extends Fragment {

        private static final int REQUEST_CODE = 4193;

        private static final String TAG = "PermissionHandler";

        /**
         * Filled from the arguments bundle in onAttach.
         */
        private String[] pendingPermissions;

        @NonNull
        private PermissionCallback callback;

        public void setCallback(@NonNull PermissionCallback callback) {
            this.callback = callback;
        }

        /**
         * The request is sent on every attach that finds a non-null permissions array in the
         * arguments.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (getArguments() != null) {
                pendingPermissions = getArguments().getStringArray("permissions");
            }

            if (pendingPermissions != null) {
                requestPermissions(pendingPermissions, REQUEST_CODE);
            }
        }


        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // grantResults[i] belongs to permissions[i], and any value other than
            // PERMISSION_GRANTED counts as denied. For example, {CAMERA, READ_PHONE_STATE} with
            // {GRANTED, DENIED} gives onGranted(CAMERA) and then onDenied(READ_PHONE_STATE).
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }

            // An empty group makes no call, so a result with zero-length arrays calls neither
            // method.
            if (grantedList.size() > 0) {
                callback.onGranted(grantedList.toArray(new String[grantedList.size()]));
            }

            if (deniedList.size() > 0) {
                callback.onDenied(deniedList.toArray(new String[deniedList.size()]));
            }

            // At most one dialog is shown, for the first denied core permission in array order,
            // and only while an activity is attached.
            for (String permission : CORE_PERMISSIONS) {
                if (deniedList.contains(permission) && getActivity() != null) {
                    showPermissionDialog(getActivity(), permission);
                    break;
                }
            }

            // commitAllowingStateLoss lets the handler remove itself even after the host's state
            // has been saved, so each handler serves one result.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
