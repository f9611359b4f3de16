/*
 * Receives one permission request's outcome; ResultFragment calls it once.
 */
package com.didi.carmate.blord.result;

/**
 * 权限申请结果回调, 见 {@link ActivityResultHelper#requestPermissions}
 */
public interface OnPermissionResultCallback {

    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
