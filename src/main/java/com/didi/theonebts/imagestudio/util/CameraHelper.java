package com.didi.theonebts.imagestudio.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

/**
 * API兼容处理类
 *
 */
public class CameraHelper {

    private final CameraAccess provider;

    /**
     * 构造函数，需要传入上下文
     *
     * @param context 上下文
     */
    public CameraHelper(Context context) {
        // Camera ids and CameraInfo exist only from API 9 (GINGERBREAD). Older platforms have only
        // the no-argument Camera.open(), so they get the single-camera fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            provider = new CameraIdAccess();
        } else {
            provider = new FallbackCameraAccess(context);
        }
    }

    /**
     * 获取系统中相机的数量，API 8为0或1
     *
     * @return 系统中相机数量
     */
    public int getCameraCount() {
        return provider.getCameraCount();
    }

    /**
     * 打开指定索引的相机。由于API 8不支持2.3的相机索引，因此此方法兼容性差
     *
     * @param cameraId 相机索引，仅适用于2.3以上
     * @return 被打开的相机对象
     */
    public Camera openCamera(int cameraId) {
        return provider.openCamera(cameraId);
    }

    /**
     * 打开默认的相机（即索引值指向0的摄像头）
     *
     * @return 被打开的相机对象
     */
    public Camera openDefaultCamera() {
        return provider.openDefaultCamera();
    }

    /**
     * 打开前置摄像头。通过获取摄像头信息，获取摄像头目录是否为前置，如果是则打开此摄像头<br/>
     * 此方法在API 8上无效，返回null
     *
     * @return 被打开的摄像头对象
     */
    public Camera openFrontCamera() {
        return provider.openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 打开后置摄像头
     *
     * @return 被打开的摄像头对象
     */
    public Camera openBackCamera() {
        return provider.openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * 尝试获得前置摄像头<br/>
     * 此方法在API 8上始终返回false
     *
     * @return 是否拥有前置摄像头
     */
    public boolean hasFrontCamera() {
        return provider.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 尝试获得后置摄像头
     *
     * @return 是否拥有后置摄像头
     */
    public boolean hasBackCamera() {
        return provider.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * 获取摄像头信息（摄像头方向以及摄像头类型）<br>
     * 此方法无法传入Camera对象，只能传递索引获取。另外在API 8中会返回默认后置摄像头的方向
     *
     * @param cameraId 摄像头索引
     * @param cameraInfo 传递的容器
     */
    public void fillCameraInfo(int cameraId, CameraInfoHolder cameraInfo) {
        provider.fillCameraInfo(cameraId, cameraInfo);
    }

    /**
     * 转调Camera对应的参数设定，且实现方向的计算<br>
     *
     * @param activity 当前的Activity
     * @param cameraId 获取到的其中一个摄像头索引
     * @param camera 需要设置的摄像头
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
    }

    /**
     * 根据Activity的方向rotation和启动的摄像头索引来得到摄像头（预览界面/照片旋转）的角度
     *
     * @param currentActivity 当前的Activity
     * @param cameraId 当前的相机索引
     * @return 摄像头旋转角度
     */
    public int getDisplayOrientation(Activity currentActivity, int cameraId) {

        //当前Activity的旋转方向
        int currentDegrees;
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        // Any rotation value other than 90, 180 or 270 is treated as 0.
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                currentDegrees = 90;
                break;
            case Surface.ROTATION_180:
                currentDegrees = 180;
                break;
            case Surface.ROTATION_270:
                currentDegrees = 270;
                break;
            case Surface.ROTATION_0:
            default:
                currentDegrees = 0;
                break;
        }
        //获取相机的方向角度
        CameraInfoHolder cameraHolder = new CameraInfoHolder();
        this.fillCameraInfo(cameraId, cameraHolder);
        // The +360 keeps the back-camera result non-negative, since Java's % keeps the sign of the
        // left operand. Front camera at 270 with rotation 90 gives (360-(270+90)%360)%360 = 0. Back camera
        // at 90 with rotation 270 gives (90-270+360)%360 = 180.
        return (cameraHolder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                ? (360 - (cameraHolder.orientation + currentDegrees) % 360) % 360 //前置需要镜像调整
                : (cameraHolder.orientation - currentDegrees + 360) % 360; //后置不做镜像
    }

    /**
     * 用于标记摄像头信息的类
     */
    public static class CameraInfoHolder {
        /**
         * facing holds a Camera.CameraInfo.CAMERA_FACING_* value, and orientation is in degrees.
         */
        public int facing;
        public int orientation;
    }

    /**
     * 摄像头访问方法
     */
    public interface CameraAccess {
        int getCameraCount();
        Camera openCamera(int cameraId);
        Camera openDefaultCamera();
        boolean hasCameraFacing(int facing);
        Camera openCameraByFacing(int facing);
        void fillCameraInfo(int cameraId, CameraInfoHolder cameraInfo);
    }
}
