/*
 * Owns one legacy android.hardware.Camera shared through a lazily created singleton. openCamera
 * opens the camera on an IoThreader background task, stores the camera and cameraId, and reports
 * success through OpenResultCallback. configureAndStartPreview runs next: it picks preview and
 * picture sizes, sets focus mode, JPEG output and display orientation, then binds the
 * SurfaceHolder and starts the preview. The zoom, focus, flash, capture and preview methods all
 * work on the stored camera field. Some check it for null first; others rely on their catch
 * blocks. releaseCamera stops and releases the camera and clears the field, so guarded calls made
 * afterwards do nothing.
 */
package com.didi.galrotra.common.h5.picture;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PictureCameraManager {

    private static PictureCameraManager instance;
    private Camera camera;
    /**
     * Holds a facing constant, not a loop index. It is read by isFrontCamera and by
     * Camera.getCameraInfo in configureAndStartPreview.
     */
    private int cameraId;

    @RequiresPermission(Manifest.permission.CAMERA)
    public static PictureCameraManager getInstance() {
        if (instance == null) {
            instance = new PictureCameraManager();
        }
        return instance;
    }

    /**
     * Opening runs in doInBackground and the Boolean outcome is passed to onResult. The callback
     * receives true only when Camera.open returned without throwing.
     */
    public void openCamera(final boolean isFront, final OpenResultCallback callback) {
        IoThreader.executeTask(new IoThreader.BackgroundTask() {

            @Override
            protected void onResult(Object result) {
                notifyResult((Boolean) result);
            }

            @Override
            protected Object doInBackground() {
                return tryOpenCamera();
            }

            protected Boolean tryOpenCamera() {
                boolean open;
                try {
                    // Reset on every open, so a front request on a device with no front-facing
                    // camera falls back to the back constant.
                    cameraId = CameraInfo.CAMERA_FACING_BACK;
                    if (isFront) {
                        CameraInfo cameraInfo = new CameraInfo();
                        int cameraNum = Camera.getNumberOfCameras();
                        for (int i = 0; i < cameraNum; i++) {
                            Camera.getCameraInfo(i, cameraInfo);
                            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                                cameraId = CameraInfo.CAMERA_FACING_FRONT;
                                break;
                            }
                        }
                    }
                    camera = Camera.open(cameraId);
                    open = true;
                } catch (Exception e) {
                    LogUtils2.error("BtsCameraMamager", e.getMessage());
                    // If Camera.open throws, any camera still stored is released and cleared, so
                    // later calls see null rather than a dead instance.
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    open = false;
                }
                return open;
            }

            protected void notifyResult(final Boolean ret) {
                // A null callback or a null result is silently skipped.
                if (callback != null && ret != null) {
                    callback.onResult(ret);
                }
            }

        });
    }

    public boolean isFrontCamera() {
        return cameraId == CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Returns true only when a camera is open and every step up to startPreview succeeded. On any
     * exception the camera is released, so the caller has to call openCamera again.
     */
    public boolean configureAndStartPreview(SurfaceHolder holder, int width, int degrees) {
        boolean res = false;
        try {
            if (camera != null) {
                // Ratio of the requested width to the screen width. For example, 1440 on a
                // 1080-pixel-wide screen gives about 1.333, which findBestSize compares with each
                // size's long-to-short side ratio.
                float rate = (float) width / ScreenUtils.getScreenWidth();
                LogUtils2.info(ReusableStringBuilder.getInstance().append("setCameraParameters rate->").append(rate).toString());
                Camera.Parameters parameters = camera.getParameters();

                Size previewSize = findPreviewSize(parameters, rate);
                // If the camera reports no preview sizes, findPreviewSize returns null. Reading
                // previewSize.width then throws, and the catch block releases the camera.
                LogUtils2.info(ReusableStringBuilder.getInstance().append("findFitPreResolution.Size->").append(previewSize.width).append(",").append(previewSize.height).toString());
                parameters.setPreviewSize(previewSize.width, previewSize.height);

                List<String> focusModes = parameters.getSupportedFocusModes();
                LogUtils2.info(ReusableStringBuilder.getInstance().append("setCameraParameters focusModes->").append(focusModes).toString());
                String focusMode = findFirstSupported(focusModes);
                LogUtils2.info(ReusableStringBuilder.getInstance().append("setCameraParameters focusMode->").append(focusMode).toString());
                if (!TextUtils.isEmpty(focusMode)) {
                    parameters.setFocusMode(focusMode);
                }

                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setJpegQuality(90);
                Size pictureSize = findPictureSize(parameters, rate);
                LogUtils2.info(ReusableStringBuilder.getInstance().append("findFitPicResolution.Size->").append(pictureSize.width).append(",").append(pictureSize.height).toString());
                parameters.setPictureSize(pictureSize.width, pictureSize.height);

                CameraInfo cameraInfo = new CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                int orientation;
                // Front camera example: sensor orientation 270 and degrees 0 give (270 + 0) % 360
                // = 270, then (360 - 270) % 360 = 90. The sum is negated because the front preview
                // is mirrored.
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    orientation = (cameraInfo.orientation + degrees) % 360;
                    orientation = (360 - orientation) % 360;
                } else {
                    // Back camera example: sensor orientation 90 and degrees 0 give (90 - 0 + 360)
                    // % 360 = 90. Adding 360 keeps the result non-negative when degrees is larger
                    // than the sensor orientation.
                    orientation = (cameraInfo.orientation - degrees + 360) % 360;
                }
                LogUtils2.info(ReusableStringBuilder.getInstance().append("setDisplayOrientation -> ").append(orientation).append(" info.orientation->").append(cameraInfo.orientation).toString());
                camera.setDisplayOrientation(orientation);
                // Parameters are applied before the preview display is set and the preview
                // started, so the preview starts with the chosen sizes and focus mode.
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                res = true;
            }
        } catch (Exception e) {
            releaseCamera();
            res = false;
            LogUtils2.error("BtsCameraManager", e.getMessage());
        }
        return res;
    }

    /**
     * index is a relative step. The sum is clamped to the range 0 to getMaxZoom: current 3 with
     * index -5 gives 0, and current 28 with index 5 and max 30 gives 30. A null camera throws
     * here, and the catch only logs it.
     */
    public void adjustZoom(int index) {
        try {
            Camera.Parameters params = camera.getParameters();
            int zoom = params.getZoom() + index;
            if (zoom < 0) {
                zoom = 0;
            }
            if (zoom > params.getMaxZoom()) {
                zoom = params.getMaxZoom();
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } catch (Exception e) {
            LogUtils2.error("BtsCameraManager", e.getMessage());
        }
    }


    /**
     * Returns true when a focus area was applied. It returns false when there is no camera, when
     * the camera supports no focus areas, or when an exception is thrown.
     */
    public boolean focusOnPoint(Point point) {
        boolean res;
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                if (params.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> areaList = new ArrayList<>();
                    // focus area coordinates range from -1000 to 1000
                    int width = 2000;
                    int height = 0;
                    // Maps the screen x into the -1000 to 1000 range. With screen width 1080 and x
                    // = 540, 540 * 2000 / 1080 - 1000 gives 0.
                    int left = point.x * width / ScreenUtils.getScreenWidth()
                            - width / 2;
                    // The y mapping uses screen width times 4/3 as the vertical extent. With
                    // screen width 1080 and y = 720, 720 * 2000 * 3 / 4320 - 1000 gives 0.
                    int top = height + (point.y * width * 3 / (ScreenUtils.getScreenWidth() * 4))
                            - width / 2;
                    LogUtils2.info(ReusableStringBuilder.getInstance().append("setFocusAreas left->").append(left).append(" top->").append(top).toString());
                    // The rectangle starts at the mapped point and extends right and down by the
                    // pixel value of 40dp.
                    Rect rect = new Rect(left, top, left + ScreenUtils.dp2px(40), top + ScreenUtils.dp2px(40));
                    int weight = 100;
                    areaList.add(new Area(rect, weight));
                    // Focus areas are applied together with auto focus mode, which is set here if
                    // it is not already active.
                    if (!TextUtils.equals(params.getFocusMode(), "auto")) {
                        params.setFocusMode("auto");
                    }
                    params.setFocusAreas(areaList);
                    camera.setParameters(params);
                    res = true;
                } else {
                    res = false;
                }
            } catch (Exception e) {
                res = false;
                LogUtils2.error("BtsCameraManager", e.getMessage());
            }
        } else {
            res = false;
        }
        return res;
    }

    public void setFlashEnabled(boolean enabled) {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                List<String> flashModes = params.getSupportedFlashModes();

                // Enabling prefers torch and falls back to on. Disabling asks only for off.
                String flashMode = enabled
                        ? findFirstSupported(flashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
                        : findFirstSupported(flashModes, Camera.Parameters.FLASH_MODE_OFF);
                if (flashMode != null) {
                    // Returns early when the mode is already active, so setParameters is not
                    // called for a change that is not needed.
                    if (flashMode.equals(params.getFlashMode())) {
                        LogUtils2.info(ReusableStringBuilder.getInstance().append("Flash mode already set to ").append(flashMode).toString());
                        return;
                    }
                    LogUtils2.info(ReusableStringBuilder.getInstance().append("Setting flash mode to ").append(flashMode).toString());
                    params.setFlashMode(flashMode);
                }
                // Also reached when no requested mode is supported. The parameters are then
                // written back without any change to the flash mode.
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first argument, in the order passed, that the camera lists as supported. Returns
     * null when the supported list is null or nothing matches.
     */
    private String findFirstSupported(Collection<String> nativeFlashModes, String... userFlashMode) {
        if (nativeFlashModes != null) {
            for (String mode : userFlashMode) {
                if (nativeFlashModes.contains(mode)) {
                    return mode;
                }
            }
        }
        return null;
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        try {
            if (camera != null) {
                camera.autoFocus(callback);
            }
        } catch (Exception e) {
            LogUtils2.error("BtsCameraManager", e.getMessage());
        }
    }

    /**
     * Only the JPEG callback is passed, with no shutter or raw callback. A thrown exception is
     * logged and shown to the user as a short toast.
     */
    public void takePicture(final Context context, Camera.PictureCallback callback) {
        if (camera != null) {
            try {
                camera.takePicture(null, null, callback);
            } catch (Exception e) {
                LogUtils2.error("BtsCameraManager", e.getMessage());
                ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.bts_take_photo_failed));
            }
        }
    }

    public void resumePreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        try {
            if (camera != null) {
                camera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        try {
            if (camera != null) {
                // The preview is stopped before release, and the field is cleared afterwards so
                // the null-guarded methods become no-ops.
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Size findPictureSize(Camera.Parameters params, float rate) throws Exception {
        LogUtils2.debug("findFitPicResolution");
        Size size = null;
        List<Size> picSizeList = params.getSupportedPictureSizes();
        size = findBestSize(picSizeList, rate, true);
        return size;
    }

    private Size findPreviewSize(Camera.Parameters params, float rate) throws Exception {
        LogUtils2.debug("findFitPreResolution");

        Size size = null;
        List<Size> previewSizeList = params.getSupportedPreviewSizes();
        size = findBestSize(previewSizeList, rate, false);
        return size;
    }

    /**
     * Returns null for a null or empty list. Otherwise it keeps the size whose
     * orientation-independent ratio is closest to param, among sizes whose longer side lies
     * between the screen width and the screen height.
     */
    private Size findBestSize(List<Size> sizeList, float param, boolean picture) throws Exception {
        Size size = null;
        if (sizeList == null || sizeList.size() == 0) {
            return size;
        }
        float rate = param;
        LogUtils2.info(ReusableStringBuilder.getInstance().append("findResolution.Size->").append(ScreenUtils.getScreenWidth()).append(",").append(ScreenUtils.getScreenHeight()).toString());
        float minRate = 1f;
        for (Size nextSize : sizeList) {
            // The ratio is always long side over short side, so 1080x1920 and 1920x1080 both give
            // about 1.777.
            float supportedRate = (float) nextSize.width / nextSize.height;
            if (nextSize.width < nextSize.height) {
                supportedRate = (float) nextSize.height / nextSize.width;
            }

            int maxSize = Math.max(nextSize.width, nextSize.height);
            // The comparison uses <=, so a later size with an equal ratio gap replaces an earlier
            // one. A size whose gap is larger than 1 is never chosen.
            if (Math.abs(supportedRate - rate) <= minRate &&
                    maxSize >= ScreenUtils.getScreenWidth() &&
                    maxSize <= ScreenUtils.getScreenHeight()

            ) {
                size = nextSize;

                // Example: with param 1.333 on a 1080x2340 screen, 1920x1080 is taken with a gap
                // of 0.444. A later 1440x1080 then replaces it with a gap of 0.
                minRate = Math.abs(supportedRate - rate);
                LogUtils2.info(ReusableStringBuilder.getInstance().append("findResolution.Size->").append(size.width).append(",").append(size.height).append(",rate->").append(supportedRate).toString());
            }
        }
        // If no size passes the filter, the middle entry of the list is used. A list of 5 gives
        // index 2.
        if (size == null) {
            size = sizeList.get(sizeList.size() / 2);
        }
        return size;
    }

    public interface OpenResultCallback {
        void onResult(boolean success);
    }
}
