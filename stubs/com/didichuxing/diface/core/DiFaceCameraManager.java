/*
 * Stand-in for the face SDK's camera manager (com.didichuxing.diface.core.DiFaceCameraManager). No camera is
 * opened: the preview stays empty and a photo is the picture that a test has set (else a plain grey
 * 480x640 JPEG), handed to the callback on the main thread.
 */
package com.didichuxing.diface.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

public class DiFaceCameraManager {
    private static volatile byte[] nextPicture;

    private final int windowRotation;
    private final boolean portrait;
    private int currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean opened;

    public DiFaceCameraManager(int windowRotation, boolean portrait, int screenWidth, int screenHeight) {
        this.windowRotation = windowRotation;
        this.portrait = portrait;
    }

    /** The JPEG bytes that the next takePhoto hands over (null: a plain grey picture). */
    public static void setNextPicture(byte[] jpeg) {
        nextPicture = jpeg;
    }

    public void openCamera() {
        opened = true;
    }

    public void closeCamera() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    public void startPreview(SurfaceTexture surface) {
    }

    public void startPreview(SurfaceHolder holder) {
    }

    public void switchCamera(SurfaceTexture surface) {
        switchCameraId();
    }

    public void switchCamera(SurfaceHolder holder) {
        switchCameraId();
    }

    private void switchCameraId() {
        currentCameraId = currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCurrentCameraId() {
        return currentCameraId;
    }

    /** There is no camera device here. */
    public Camera getCamera() {
        return null;
    }

    public int getMediaPlayerRotation() {
        return portrait ? (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90) : 0;
    }

    public void takePhoto(final Camera.PictureCallback callback) {
        byte[] data = nextPicture;
        if (data == null) {
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            data = out.toByteArray();
        }
        final byte[] picture = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPictureTaken(picture, null);
            }
        });
    }
}
