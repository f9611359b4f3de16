/*
 * Checks runtime permissions and reports through PermissionCallback: empty input gives
 * NO_PERMISSION_FOR_CHECKING, devices below Android M and requests whose permissions are all held
 * give ALL_PERMISSION_GRANTED at once, and otherwise the ungranted ones go to PermissionActivity
 * with a proxy callback that later returns the outcome.
 */
package com.didichuxing.diface.biz.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class PermissionManager {

    public interface PermissionCallback extends Serializable {

        /**
         * 权限申请回调
         *
         * @param resultCode       结果代码
         * @param deniedPermission 被禁止申请的权限
         **/
        void onResult(int resultCode, String[] deniedPermission);
    }

    public static final int NO_PERMISSION_FOR_CHECKING = -1;
    public static final int ALL_PERMISSION_GRANTED = 0;
    public static final int PARTIAL_PERMISSION_GRANTED = 1;

    private Context context;
    private List<PermissionItem> permissionItems;
    /**
     * Held for the launch of PermissionActivity, which receives a proxy registered from it rather
     * than the callback itself.
     */
    private PermissionCallback callback;

    public PermissionManager(Context context) {
        this.context = context;
    }

    /**
     * 申请权限
     *
     * @param permissions 待申请的权限列表
     * @param callback    执行结果回调
     **/
    public void checkPermission(String[] permissions, PermissionCallback callback) {

        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onResult(NO_PERMISSION_FOR_CHECKING, null);
            }
            return;
        }

        // Below Android M, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onResult(ALL_PERMISSION_GRANTED, null);
            }
            return;
        }

        // The item list is built anew from each call's permissions.
        permissionItems = PermissionItem.arrayToItemList(permissions);

        // remove all granted permissions
        Iterator<PermissionItem> iterator = permissionItems.listIterator();
        while (iterator.hasNext()) {
            String permission = iterator.next().permission;
            // For example CAMERA and RECORD_AUDIO with CAMERA already held leave only RECORD_AUDIO
            // for the activity.
            if (isPermissionGranted(context, permission)) {
                iterator.remove();
            }
        }

        this.callback = callback;

        if (permissionItems.size() > 0) {
            startPermissionActivity();
        } else {
            if (callback != null) {
                callback.onResult(ALL_PERMISSION_GRANTED, null);
            }
        }

    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startPermissionActivity() {
        Intent intent = new Intent(context, PermissionActivity.class);
        // The item list and the proxy both go in as Serializable extras, so the activity gets the
        // remaining permissions and a key back to the original callback.
        intent.putExtra("data_permissions", (Serializable) permissionItems);
        intent.putExtra("data_callback",
                PermissionCallbackUtils.newProxy(callback));
        // Needed because the stored context need not be an Activity, and starting an activity from
        // another context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
