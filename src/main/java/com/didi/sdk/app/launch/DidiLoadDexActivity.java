/*
 * Load-dex activity that runs fullscreen and makes sure four permissions (storage read/write, fine
 * location, phone state) are granted before the launch continues. checkPermissions returns true
 * when all are held. Otherwise it starts a request and returns false, and the request callback
 * decides what happens next. If everything is granted, it calls continueLaunch. If not, it shows a
 * dialog that cannot be dismissed and lists a description for each missing permission. From that
 * dialog, Confirm opens the app's system settings with request code 201, and Cancel finishes the
 * activity. On returning from settings, onActivityResult calls continueLaunch. restartApp starts
 * the splash activity by class name and then ends the process.
 */
package com.didi.sdk.app.launch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.didi.common.res.R;
import com.didi.commoninterfacelib.permission.PermissionCallback;
import com.didi.commoninterfacelib.permission.PermissionUtil;

import java.util.HashMap;

public class DidiLoadDexActivity extends DidiLoadBaseDexActivity {
    /**
     * Filled in onCreate from string resources and read in the permission callback to build the
     * dialog text. It is empty before onCreate runs.
     */
    private HashMap<String, String> permissionDescriptions = new HashMap<>();
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Built once, on the first showPermissionDialog call. The message and buttons are set only
     * then, so later calls reuse the first message.
     */
    private AlertDialog.Builder dialogBuilder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_description_readstore));
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_description_writestore));
        permissionDescriptions.put(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permission_description_location));
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE, getString(R.string.permission_description_phonestate));
        // FLAG_FULLSCREEN is set on every API level. applyFullScreen then adds system UI flags
        // depending on the version.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyFullScreen();
    }

    @Override
    protected boolean checkPermissions() {
        if (!PermissionUtil.hasPermissions(DidiLoadDexActivity.this, permissions)) {
            PermissionUtil.requestPermissions(DidiLoadDexActivity.this, new PermissionCallback() {
                @Override
                public void isAllGranted(boolean allGranted, String[] noGrantedPermissions) {
                    // Missing permissions are joined with CRLF. For example, missing location and
                    // phone state produce "<location text>\r\n<phone state text>".
                    StringBuilder message = new StringBuilder();
                    if (!allGranted) {
                        for (String permission : noGrantedPermissions){
                            String descripion = permissionDescriptions.get(permission);
                            if (message.length() != 0) {
                                message.append("\r\n").append(descripion);
                            } else {
                                message.append(descripion);
                            }
                        }
                        // The dialog is shown through runOnUiThread, so it is displayed on the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DidiLoadDexActivity.this.showPermissionDialog(message.toString());
                            }
                        });
                    } else {
                        // When everything is granted, continueLaunch is called from this callback.
                        continueLaunch();
                    }
                    Log.d("DidiLoadBaseDexActivity", "isAllGranted:" + allGranted);
                }
            }, permissions, false);
            // Returning false tells the caller to wait; the launch resumes only through
            // continueLaunch from the callback or from onActivityResult.
            return false;
        }
        return true;
    }

    public void applyFullScreen() {
        // API 12 to 18 pass only View.GONE as the visibility flags. API 19 and up use immersive
        // layout flags plus translucent navigation. API 11 and below get only the window flag set
        // in onCreate.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19 /*SDKVERSION_KK*/) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =
                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                           | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                           | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                           | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void showPermissionDialog(String message) {
        // Skips the dialog when the activity is finishing or destroyed.
        if (isActivityGone(this)){
            return;
        }
        if (dialogBuilder == null){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                dialogBuilder = new AlertDialog.Builder(this);
            } else {
                dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(R.string.permission_description_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings();
                }
            });
            dialogBuilder.setNegativeButton(R.string.permission_description_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // The dialog cannot be dismissed, so the user must choose settings or exit.
            dialogBuilder.setCancelable(false);
        }
        dialogBuilder.show();
    }

    @Override
    protected void restartApp() {
        try {
            // If starting the splash activity throws, the error is printed and the activity still
            // finishes and exits.
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setComponent(new ComponentName(this, "com.didi.sdk.splash.SplashActivity"));
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
        finish();
        // System.exit(0) ends the process right after the splash activity is requested.
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is the request code used by openAppSettings. The result code is ignored, so
        // continueLaunch runs whatever the user did in settings.
        if (requestCode == 201) {
            continueLaunch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, 201);
    }

    public static boolean isActivityGone(Activity activity){
        // A null activity counts as not gone. isDestroyed is checked only on API 17 and up, where
        // the method exists.
        return activity != null && (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
    }
}
