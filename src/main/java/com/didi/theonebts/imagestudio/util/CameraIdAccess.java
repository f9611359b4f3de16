/*
 * Implements the camera access contract for API 9 and above on top of the index-based
 * android.hardware.Camera calls. Facing-based methods go through findCameraIdByFacing, which scans
 * indices in order and stops at the first match. On a device with two back cameras, index order
 * therefore decides which one is reported and opened.
 */
package com.didi.theonebts.imagestudio.util;

import android.hardware.Camera;

/**
 * API 9+摄像头访问API，主要利用摄像头ID（索引），对多摄像头和摄像头方向的处理更友好
 *
 */
public class CameraIdAccess implements CameraHelper.CameraAccess {

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public Camera openDefaultCamera() {
        // Index 0 is treated as the default camera.
        return Camera.open(0);
    }

    @Override
    public boolean hasCameraFacing(int facing) {
        // -1 is the no-match result of the scan below.
        return findCameraIdByFacing(facing) != -1;
    }

    @Override
    public Camera openCameraByFacing(int facing) {
        return Camera.open(findCameraIdByFacing(facing));
    }

    @Override
    public void fillCameraInfo(int cameraId, CameraHelper.CameraInfoHolder cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * 调用系统遍历，获取指定方向的摄像头索引
     *
     * @param facing 指定摄像头方向
     * @return 摄像头ID，如果没有符合条件则返回-1
     */
    private int findCameraIdByFacing(int facing) {
        int cameraCount = Camera.getNumberOfCameras();
        // One CameraInfo is reused across the loop, and getCameraInfo overwrites its fields for
        // each index before the comparison.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
