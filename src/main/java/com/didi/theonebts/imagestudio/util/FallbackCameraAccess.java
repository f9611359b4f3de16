/*
 * Implements the camera access contract for API 8, where only the no-argument Camera.open exists.
 * It models the device as having at most one back camera. The count comes from the camera system
 * feature, front-facing queries answer false or null, and every open call reaches the same default
 * camera.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * API 8使用的旧式摄像头访问方式。由于API 8只支持“打开默认摄像头”一种调用，因此只能模拟出
 * 传递0号索引和默认的后置摄像头索引等操作
 *
 */
public class FallbackCameraAccess implements CameraHelper.CameraAccess {

    private final Context context;

    public FallbackCameraAccess(Context context) {
        this.context = context;
    }

    @Override
    public int getCameraCount() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        // cameraId is ignored, so any index opens the default camera.
        return Camera.open();
    }

    @Override
    public Camera openDefaultCamera() {
        return Camera.open();
    }

    @Override
    public boolean hasCameraFacing(int facing) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return hasCameraFeature();
        } else {
            return false;
        }
    }

    @Override
    public Camera openCameraByFacing(int facing) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return Camera.open();
        } else {
            return null;
        }
    }

    @Override
    public void fillCameraInfo(int cameraId, CameraHelper.CameraInfoHolder cameraInfo) {
        // Fixed as back-facing at 90 degrees. With display rotation 0, getDisplayOrientation then
        // gives (90 - 0 + 360) % 360 = 90.
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;

        //默认认为是90度
        cameraInfo.orientation = 90;
    }

    /**
     * 检测是否有相机
     *
     * @return 是否有相机
     */
    private boolean hasCameraFeature() {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
