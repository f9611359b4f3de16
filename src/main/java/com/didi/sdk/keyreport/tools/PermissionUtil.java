/*
 * Shows one modal dialog telling the user which runtime permissions are off, with a settings
 * button that opens the app's system details page. The dialog builder is held statically, together
 * with a weak reference to its activity, so repeated calls from the same activity reuse one
 * builder until a button is pressed. The message is assembled from the permission list, one
 * sentence per permission separated by blank lines.
 */
package com.didi.sdk.keyreport.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 关于权限管理的类
 */
public class PermissionUtil {

    /**
     * Display names put into the message; the dialog text is composed in Chinese.
     */
    private static final String PERMISSION_NAME_CAMERA = "相机";
    private static final String PERMISSION_NAME_RECORD_AUDIO = "录音";
    private static final String PERMISSION_NAME_EXTERNAL_STORAGE = "存储";

    /**
     * 权限设置对话框
     */
    private static AlertDialog.Builder mPermissionDialog = null;

    /**
     * 权限设置对话框所属的Activity
     */
    private static WeakReference<Activity> mPermissionActivity = null;

    /**
     * While a builder exists for the same activity it is reused as is. A later call's message,
     * button texts and cancelListener are ignored until a button resets it.
     */
    private static AlertDialog showPermissionDialog(final Activity activity, String message, String positiveBtnStr, String cancleBtnStr,
                                                    final View.OnClickListener cancelListener){
        // mPermissionActivity is assigned together with mPermissionDialog, so it is non-null
        // whenever the builder exists. A different or collected activity always gets a fresh
        // builder.
        if (mPermissionDialog == null || mPermissionActivity.get() != activity) {
            mPermissionActivity = new WeakReference<Activity>(activity);
            mPermissionDialog = new AlertDialog.Builder(activity,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
            mPermissionDialog.setMessage(message);
            mPermissionDialog.setPositiveButton(positiveBtnStr,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toPermissionSetting(activity);
                            // Clearing the builder on either button is what allows the next call
                            // to build a dialog with new text.
                            mPermissionDialog = null;
                        }
                    });
            mPermissionDialog.setNegativeButton(cancleBtnStr,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog = null;
                            if(cancelListener != null){
                                cancelListener.onClick(null);
                            }
                        }
                    });
            // Back and outside taps cannot dismiss it, so the user must press one of the two
            // buttons, and those are the only paths that clear the builder.
            mPermissionDialog.setCancelable(false);
        }

        // show() creates and displays a new AlertDialog from the builder on every call.
        return mPermissionDialog.show();
    }

    /**
     * 显示权限设置dialog
     */
    public static AlertDialog showPermissionDialog(Activity activity,String[] permissions,
                                            View.OnClickListener cancelListener) {
        // The button labels are the fixed Chinese texts for settings and cancel.
        return showPermissionDialog(activity, getPermissionDescription(permissions),
                "设置", "取消", cancelListener);
    }

    /**
     * 获取权限描述文本信息
     */
    private static String getPermissionDescription(String[] permissions){
        // A null or empty array yields an empty message rather than throwing.
        if(permissions == null || permissions.length == 0){
            return "";
        }

        StringBuilder permissionDescription = new StringBuilder();
        // Appends a blank-line separator after every entry except the last. For [CAMERA,
        // RECORD_AUDIO] this gives the camera sentence, "\n\n", then the audio sentence, with no
        // trailing separator.
        for(int i = 0;i < permissions.length;i++){
            if(i != permissions.length - 1){
                permissionDescription.append(getSinglePermissionDescription(permissions[i])).append("\n\n");
            }
            else {
                permissionDescription.append(getSinglePermissionDescription(permissions[i]));
            }
        }
        return permissionDescription.toString();
    }

    /**
     * @return 单个权限描述信息
     */
    private static String getSinglePermissionDescription(String permission){
        // A permission not listed below keeps the empty name, so its sentence still appears with
        // blank name slots. Both storage permissions map to the same storage name.
        String permissionName = "";
        if(Manifest.permission.CAMERA.equals(permission)){
            permissionName = PERMISSION_NAME_CAMERA;
        }
        else if(Manifest.permission.RECORD_AUDIO.equals(permission)){
            permissionName = PERMISSION_NAME_RECORD_AUDIO;
        }
        else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
            permissionName = PERMISSION_NAME_EXTERNAL_STORAGE;
        }
        return permissionName + "权限已关闭，开启后以便您使用" + permissionName + "相关功能";
    }


    /**
     * 跳转到系统设置界面进行权限管理
     */
    private static void toPermissionSetting(Activity activity) {
        // Opens the system app-details settings page for this package, where the user can turn
        // permissions back on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses request code 201, so the activity's onActivityResult receives 201 when the user
        // returns from settings.
        activity.startActivityForResult(intent, 201);
    }
}
