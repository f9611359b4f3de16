/*
 * Runs a full-screen camera capture. The PictureCameraManager singleton opens the camera when the
 * preview surface is created and releases it when the surface goes. Taps focus, pinches zoom, and
 * MotionSensorDetector motion refocuses on the centre of the framing view. The take button stops
 * the preview and passes the JPEG bytes to processPicture, which rotates or mirrors them into a
 * Bitmap shown in an overlay. Retry recycles it and resumes preview; use writes it on an IO thread
 * and hands the file to the inherited picUploader with width, height and outputPath. Failures
 * cancel, toast and finish.
 */
package com.didi.carmate.common.h5.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.image.ImageHelper;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import com.didi.galrotra.common.h5.picture.MotionSensorDetector;
import com.didi.galrotra.common.h5.picture.PictureCameraManager;

public class BtsPicTakeActivity extends BtsBasePicActivity {


    private static final int MODE_DRAG = 0;

    private static final int MODE_ZOOM = 1;

    private View midLayout;

    private View midTakeView;

    private ImageView photoView;

    private View showLayout;

    private File cameraFile;

    private SurfaceView previewView;

    private SurfaceHolder surfaceHolder;

    private OrientationEventListener orientationListener;

    private BtsRichInfo tips;

    private int titleHeight;

    /**
     * Device tilt from the orientation listener: 90 near the natural orientation and in the gaps
     * between bands, 0 or 180 for the two sideways bands; processPicture turns it into the image
     * rotation.
     */
    private int orientationDegree = 90;

    /**
     * Height of the preview surface, set in initViews to four thirds of the screen width and then
     * used by initCamera and configureAndStartPreview.
     */
    private int previewHeight;

    /**
     * JPEG quality forwarded to picUploader.processPicture; the intent "quality" extra overrides
     * the default of 100, while the temporary capture file is always written at 90.
     */
    private int quality = 100;

    private String guideUrl;

    /**
     * Window location of the framing view minus titleHeight; filled once by the first focusCenter
     * call and then reused, also by tap focus.
     */
    private int[] windowOffset;

    /**
     * Requested camera; overwritten with what PictureCameraManager actually opened once openCamera
     * reports back, and read by processPicture to decide mirroring.
     */
    private boolean frontCamera = false;

    private ImageView guidePic;

    /**
     * The decoded, rotated capture shown in photoView; held here until use hands it off, and
     * recycled on retry, on a new capture and in releaseCamera.
     */
    private Bitmap bitmap;

    /**
     * Reset to MODE_DRAG on each first finger down; a second finger switches to MODE_ZOOM for the
     * rest of the gesture, so lifting after a pinch does not trigger tap focus.
     */
    private int touchMode = MODE_DRAG;

    private float lastDistance;

    private Point touchPoint;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking keeps only the action, so ACTION_POINTER_DOWN is recognised whatever pointer
            // index sits in the upper bits.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true here is what lets the view receive the later MOVE and UP
                    // events of this gesture.
                    touchMode = MODE_DRAG;
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() < 2) {
                        return false;
                    }
                    touchMode = MODE_ZOOM;
                    // The starting finger distance becomes the baseline for zoom steps in
                    // ACTION_MOVE.
                    lastDistance = getFingerDistance(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (touchMode == MODE_DRAG) {
                        touchPoint = new Point((int) event.getX(), (int) event.getY());
                        // Motion-triggered focus is paused while this tap focus runs;
                        // autoFocusCallback re-enables it on success.
                        MotionSensorDetector.getInstance().disableCallback();

                        //加上视图在窗口中的偏移
                        if (windowOffset != null) {
                            // Shifts the view-local touch into the frame focusCenter uses (window
                            // coordinates less the title height); windowOffset stays null until focusCenter has run,
                            // and until then the point is not shifted.
                            touchPoint.x += windowOffset[0];
                            touchPoint.y += windowOffset[1];
                        }
                        // autoFocus starts only when focusOnPoint accepts the point.
                        if (PictureCameraManager.getInstance().focusOnPoint(touchPoint)) {
                            PictureCameraManager.getInstance().autoFocus(autoFocusCallback);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_ZOOM) {
                        if (event.getPointerCount() < 2) {
                            return false;
                        }
                        float tempDistance = getFingerDistance(event);
                        // Each 10 px of change in finger distance is one zoom step, truncated
                        // toward zero: spreading from 200 to 225 px gives 25 / 10 = 2, pinching
                        // from 200 to 188 px gives -1.2, truncated to -1.
                        int zoom = (int) ((tempDistance - lastDistance) / 10.0f);
                        // Changes under 10 px leave lastDistance untouched, so slow movements
                        // accumulate until they reach a full step instead of being lost.
                        if (zoom < 1 && zoom > -1) {
                            return true;
                        }
                        PictureCameraManager.getInstance().adjustZoom(zoom);
                        lastDistance = tempDistance;
                        return true;
                    }
                    break;
            }
            return false;
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            LogUtils2.info("surfaceCreated");
            // The camera opens only once the surface exists, because configureAndStartPreview
            // needs this holder; since surfaceDestroyed releases the camera, a recreated surface
            // opens it again.
            PictureCameraManager.getInstance().openCamera(frontCamera, new PictureCameraManager
                    .OpenResultCallback() {
                @Override
                public void onResult(boolean success) {
                    // Read back before checking success, so processPicture mirrors according to
                    // the camera actually opened.
                    frontCamera = PictureCameraManager.getInstance().isFrontCamera();
                    if (!success) {
                        LogUtils2.info("openCamera fail");
                        // Each failure path tells picUploader the capture was cancelled, shows a
                        // toast and closes the screen.
                        picUploader.notifyCancel();
                        ToastHelper.showShortInfo(BtsPicTakeActivity.this,
                                ResourceStrings.getString2(R.string.bts_take_photo_failed));
                        finish();
                        return;
                    }
                    LogUtils2.info("camera setParams");
                    // previewHeight and the display rotation from getPreviewDegree size and orient
                    // the preview.
                    if (!PictureCameraManager.getInstance().configureAndStartPreview(holder,
                            previewHeight, getPreviewDegree())) {
                        LogUtils2.info("camera setParams fail");
                        picUploader.notifyCancel();
                        ToastHelper.showShortInfo(BtsPicTakeActivity.this,
                                ResourceStrings.getString2(R.string
                                        .bts_take_photo_preview_failed));
                        finish();
                    }
                }
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils2.info("surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pairs with the open in surfaceCreated, so the camera is held only while the preview
            // surface exists.
            PictureCameraManager.getInstance().releaseCamera();
        }
    };

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            LogUtils2.debug(ReusableStringBuilder.getInstance().append("onAutoFocus->")
                    .append(success).toString());
            // Only a successful focus re-enables motion callbacks; after a failed one they stay
            // off until retry or a later successful focus.
            if (success) {
                MotionSensorDetector.getInstance().enableCallback();
            }
        }
    };

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            processPicture(data);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Repeated fast taps are dropped, so one press cannot start two captures or two saves.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (view.getId() == R.id.iv_take) {
                LogUtils2.info("BtsPicTakeActivity click take");
                // Motion focus is stopped so a detected motion cannot start a new focus during the
                // shot; the JPEG arrives in pictureCallback.
                MotionSensorDetector.getInstance().disableCallback();
                PictureCameraManager.getInstance().takePicture(BtsPicTakeActivity.this,
                        pictureCallback);

            } else if (view.getId() == R.id.tv_flash) {
                // The view's selected state doubles as the flash flag, keeping the button look and
                // the camera setting in step.
                if (view.isSelected()) {
                    PictureCameraManager.getInstance().setFlashEnabled(false);
                    view.setSelected(false);
                } else {
                    PictureCameraManager.getInstance().setFlashEnabled(true);
                    view.setSelected(true);
                }

            } else if (view.getId() == R.id.tv_close) {
                finish();
            } else if (view.getId() == R.id.tv_retry) {
                LogUtils2.info("BtsPicTakeActivity click retry");
                // The overlay is hidden and the image detached before recycling, so the view never
                // draws a recycled Bitmap.
                ViewUtils2.hide(showLayout);
                photoView.setImageBitmap(null);

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }

                // Preview and motion focus were stopped in processPicture; both resume here for a
                // new shot.
                PictureCameraManager.getInstance().resumePreview();
                MotionSensorDetector.getInstance().enableCallback();

            } else if (view.getId() == R.id.tv_use) {
                LogUtils2.info("BtsPicTakeActivity click use");

                // Nothing to save until a capture has been decoded; a second use after the handoff
                // also stops here because the field is cleared.
                if (bitmap == null) {
                    return;
                }
                final Bitmap saveBitmap = bitmap;
                // Clearing the field hands the Bitmap to the IO task, so retry or releaseCamera on
                // the UI thread cannot recycle it while it is being compressed.
                bitmap = null;
                IoThreader.execute(new Runnable() {
                    @Override
                    public void run() {
                        BufferedOutputStream bos = null;
                        try {
                            // The temporary capture file is requested once and then reused, so
                            // repeated uses overwrite the same file.
                            if (cameraFile == null) {
                                cameraFile = FrameworkServiceCache.loadImpl(ImageHelper.class)
                                        .getPhotoOutputFile();
                            }

                            bos = new BufferedOutputStream(new FileOutputStream(cameraFile));
                            // Fixed quality 90 for the intermediate file; the quality field only
                            // applies in picUploader.processPicture, which also receives the
                            // target size and output path.
                            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                            bos.flush();
                            bos.close();
                            LogUtils2.info(ReusableStringBuilder.getInstance().append
                                    ("BtsPicTakeActivity mCameraFile->").append(cameraFile
                                    .getAbsolutePath()).toString());
                            picUploader.processPicture(cameraFile.getAbsolutePath(), quality,
                                    outputPath, width, height);

                        } catch (Exception e) {
                            // Any failure while writing or handing off cancels the upload and
                            // closes a half-open stream; since this runs on the IO thread, the
                            // toast and finish are posted to the UI thread.
                            LogUtils2.error(BtsPicTakeActivity.class.getSimpleName(), e
                                    .getMessage());
                            picUploader.notifyCancel();
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (Exception e1) {
                                    LogUtils2.error(BtsPicTakeActivity.class
                                            .getSimpleName(), e1.getMessage());
                                }
                            }

                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showShortInfo(BtsPicTakeActivity.this,
                                            ResourceStrings.getString2(R.string
                                                    .bts_take_photo_use_failed));
                                    finish();
                                }
                            });
                        }

                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bts_take_photo_layout);

        // Extras are read before initViews and initCamera: frontCamera decides whether the flash
        // button is shown and which camera opens, and guideUrl chooses between the guide and tips
        // layouts.
        if (getIntent() != null) {
            tips = (BtsRichInfo) getIntent()
                    .getSerializableExtra("tips");
            quality = getIntent().getIntExtra("quality", 100);
            guideUrl = getIntent().getStringExtra("guide");
            frontCamera = getIntent().getBooleanExtra("front", false);
        }

        // Title height in pixels, used for the bottom bar size and to shift window coordinates in
        // focusCenter; it must be set before initViews.
        titleHeight = ScreenUtils.dp2px(42f);

        initViews();
        initCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MotionSensorDetector is a singleton and the listener set in initCamera captures this
        // activity, so it is cleared here along with both touch listeners.
        MotionSensorDetector.getInstance().setListener(null);
        midTakeView.setOnTouchListener(null);
        guidePic.setOnTouchListener(null);
    }

    private void initViews() {
        //预览区高度为屏幕宽度的4/3
        previewHeight = ScreenUtils.getScreenWidth() * 4 / 3;
        //设置下边栏的高度，屏幕 - 预览区域高度 - 顶部高度
        View bottomLayout = findViewById(R.id.view_bottom_layout);
        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        // The bottom bar fills what is left below the title and the 4:3 preview, plus 4 dp: on a
        // 1080 x 2160 screen at density 3, previewHeight is 1440, titleHeight 126 and 4 dp is 12,
        // giving 2160 - 1440 - 126 + 12 = 606 px.
        lp.height = ScreenUtils.getScreenHeight() - previewHeight - titleHeight + ScreenUtils.dp2px(4);
        bottomLayout.setLayoutParams(lp);

        //小于110dp时，隐藏拍照按钮
        if (lp.height < ScreenUtils.dp2px(110)) {
            ViewUtils2.hide(findViewById(R.id.tv_take));
        }

        //初始化中间布局的高度，屏幕宽度 - 说明距离的左右margin
        int height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(36)) * 452 / 680;
        // With the same screen, (1080 - 108) * 452 / 680 = 646 px, the integer division dropping
        // the remainder; the middle frame keeps a 680:452 width-to-height ratio.
        midLayout = findViewById(R.id.view_mid_layout);
        ViewGroup.LayoutParams params = midLayout.getLayoutParams();
        params.height = height;
        midLayout.setLayoutParams(params);


        midTakeView = findViewById(R.id.view_mid_take);
        // Taps and pinches on the middle frame drive focus and zoom through touchListener; when a
        // guide image is shown it gets the same listener.
        midTakeView.setOnTouchListener(touchListener);

        findViewById(R.id.iv_take).setOnClickListener(clickListener);
        // With the front camera requested the flash button is hidden and never wired, so
        // setFlashEnabled cannot be reached.
        if (frontCamera) {
            ViewUtils2.hide(findViewById(R.id.tv_flash));
        } else {
            findViewById(R.id.tv_flash).setOnClickListener(clickListener);
        }
        findViewById(R.id.tv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_use).setOnClickListener(clickListener);
        findViewById(R.id.tv_retry).setOnClickListener(clickListener);
        // The listener has no branch for this id; registering it makes the overlay clickable, so
        // taps on it are consumed by the overlay.
        findViewById(R.id.fl_show_layout).setOnClickListener(clickListener);

        final TextView take = (TextView) findViewById(R.id.tv_take);
        final TextView close = (TextView) findViewById(R.id.tv_close);
        take.setText(ResourceStrings.getString2(R.string.bts_take_photo_btn));
        close.setText(ResourceStrings.getString2(R.string.bts_take_photo_cancel));

        final TextView use = (TextView) findViewById(R.id.tv_use);
        final TextView retry = (TextView) findViewById(R.id.tv_retry);
        use.setText(ResourceStrings.getString2(R.string.bts_take_photo_use));
        retry.setText(ResourceStrings.getString2(R.string.bts_take_photo_retry));

        //底边说明
        TextView tipsView = (TextView) findViewById(R.id.tv_take_tips);
        photoView = (ImageView) findViewById(R.id.iv_show_photo);
        showLayout = findViewById(R.id.fl_show_layout);

        //示例图view，加载时会提供 1、进度视图  2、图片加载失败
        guidePic = (ImageView) findViewById(R.id.view_guide_pic);
        final View guideLayout = findViewById(R.id.view_guide_layout);
        final View guideLoading = findViewById(R.id.view_guide_loading);

        //如果有示例图，则展示，否则展示底边说明view
        if (!TextUtils.isEmpty(guideUrl)) {
            guidePic.setOnTouchListener(touchListener);
            ViewUtils2.show(guideLayout);
            ViewUtils2.hide(tipsView);
            ViewUtils2.hide(findViewById(R.id.view_guide_reg));

            // The loading view is hidden whether the guide image load succeeds or fails.
            ImageLoaderFactory.getLoader(this).load(guideUrl, guidePic, new ImageLoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    ViewUtils2.hide(guideLoading);
                }

                @Override
                public void onFailure() {
                    ViewUtils2.hide(guideLoading);
                }
            });

        } else {
            //只有当提示有内容时才显示，否则将占位符隐藏
            if (tips != null && !TextUtils.isEmpty(tips.message)) {
                if (TextUtils.isEmpty(tips.msgColor)) {
                    // A message without a colour gets a light grey default before binding.
                    tips.msgColor = "#e5e5e5";
                }
                tips.bindView(tipsView);
            } else {
                ViewUtils2.hide(tipsView);
            }
            ViewUtils2.hide(guideLayout);
            ViewUtils2.show(findViewById(R.id.view_guide_reg));
        }
    }

    private void initCamera() {
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = previewView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        // surfaceCallback opens and releases the camera as the surface comes and goes; adding it
        // here is what starts the camera.
        surfaceHolder.addCallback(surfaceCallback);

        //传感器回调时自动对焦
        MotionSensorDetector.getInstance().initSensor();
        // Each detected motion refocuses on the centre of the framing view.
        MotionSensorDetector.getInstance().setListener(new MotionSensorDetector.MotionCallback() {
            @Override
            public void onMotion() {
                focusCenter();
            }
        });

        // Uses previewHeight computed in initViews, so initViews must run first.
        ViewGroup.LayoutParams lp = previewView.getLayoutParams();
        lp.height = previewHeight;
        previewView.setLayoutParams(lp);

        //屏幕旋转监听
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int dir) {
                // -1 is the unknown orientation reported when the device lies flat; the last value
                // is kept.
                if (dir == -1) {
                    return;
                }
                // Only narrow bands around 90 and 270 count as sideways; anything else maps to 90.
                // For example, dir 85 gives 0 and dir 270 gives 180.
                if (dir > 320 || dir < 40) {
                    orientationDegree = 90;
                } else if (dir > 80 && dir < 100) {
                    orientationDegree = 0;
                } else if (dir > 260 && dir < 280) {
                    orientationDegree = 180;
                } else {
                    orientationDegree = 90;
                }
            }
        };

        //延迟对焦到中心
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the activity has gone; isDestroyed exists only
                // from API 17, so older devices rely on isFinishing alone.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) || isFinishing()) {
                    return;
                }
                focusCenter();
            }
        }, 200);
    }

    private void focusCenter() {
        LogUtils2.debug("focusCenter");
        // The guide image, when a guide URL is given, is the framing view; otherwise midTakeView
        // is.
        View temp = midTakeView;
        if (!TextUtils.isEmpty(guideUrl)) {
            temp = guidePic;
        }

        // Measured only on the first call and cached, which also lets touchListener shift tap
        // points the same way.
        if (windowOffset == null) {
            windowOffset = new int[2];
            temp.getLocationInWindow(windowOffset);
            windowOffset[1] -= titleHeight;
        }

        // The focus target is the centre of midTakeView, or of the guide image when one is shown,
        // in window coordinates less the title height.
        int x = windowOffset[0] + (temp.getMeasuredWidth() / 2);
        // Example: a view at window (18, 300) with titleHeight 126 gives offset (18, 174); with a
        // measured size of 1044 x 646 the point is (18 + 522, 174 + 323) = (540, 497).
        int y = windowOffset[1] + (temp.getMeasuredHeight() / 2);

        Point touchPoint = new Point(x, y);
        MotionSensorDetector.getInstance().disableCallback();
        // As with tap focus, motion callbacks stay off until autoFocusCallback reports success.
        if (PictureCameraManager.getInstance().focusOnPoint(touchPoint)) {
            PictureCameraManager.getInstance().autoFocus(autoFocusCallback);
        }
    }

    @Override
    public void finish() {
        // The close button and the error paths all go through finish, so the camera and held
        // Bitmap are released here before the activity ends.
        releaseCamera();
        super.finish();
    }

    private void processPicture(byte[] data) {
        //暂停预览
        PictureCameraManager.getInstance().stopPreview();
        // Preview stays frozen and motion focus off until retry resumes both.
        MotionSensorDetector.getInstance().disableCallback();
        Bitmap orientBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        int rotate = 90;

        // Tilt maps to image rotation: orientationDegree 90 rotates by 90, 0 by 180, and 180
        // leaves the image as is. A device turned so the listener reports 90 gives
        // orientationDegree 0 and a 180 degree turn.
        if (orientationDegree == 90) {
            rotate = 90;
        } else if (orientationDegree == 0) {
            rotate = 180;
        } else if (orientationDegree == 180) {
            rotate = 0;
        } else if (orientationDegree == 270) {
            rotate = -90;
        } else {
            rotate = 0;
        }
        LogUtils2.info(ReusableStringBuilder.getInstance().append("confirmPicture mDegree->")
                .append(orientationDegree).append(" rotate->").append(rotate).toString());

        try {
            Bitmap temp;

            //前置相机需要mirror得到的图像才符合实际情况
            if (frontCamera) {
                //旋转
                matrix.setRotate(270, (float) orientBitmap.getWidth() / 2,
                        (float) orientBitmap.getHeight() / 2);
                //镜像处理
                matrix.postScale(-1, 1);
                // Front-camera shots ignore the tilt: they are always rotated 270 degrees about
                // the centre, then flipped horizontally, and createBitmap with filtering builds
                // the transformed copy.
                temp = Bitmap.createBitmap(orientBitmap, 0, 0, orientBitmap.getWidth(),
                        orientBitmap.getHeight(), matrix, true);
                // The source is recycled once its transformed copy exists, so only the copy is
                // kept.
                orientBitmap.recycle();
                orientBitmap = temp;

            } else if (rotate != 0) {
                // Rear-camera shots are copied only when a rotation is needed; rotate 0 keeps the
                // decoded Bitmap as is.
                matrix.setRotate(rotate, (float) orientBitmap.getWidth() / 2,
                        (float) orientBitmap.getHeight() / 2);
                temp = Bitmap.createBitmap(orientBitmap, 0, 0, orientBitmap.getWidth(),
                        orientBitmap.getHeight(), matrix, true);
                orientBitmap.recycle();
                orientBitmap = temp;
            }

            LogUtils2.info("BtsPicTakeActivity show preview layout");
            ViewUtils2.show(showLayout);
            photoView.setImageBitmap(orientBitmap);

            // A previous capture still held is recycled before the new one takes its place.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            bitmap = orientBitmap;

        } catch (Exception e) {
            // Any failure while transforming or showing the capture cancels the upload and closes
            // the screen.
            LogUtils2.error(BtsPicTakeActivity.class.getSimpleName(), e.getMessage());
            picUploader.notifyCancel();
            ToastHelper.showShortInfo(BtsPicTakeActivity.this, ResourceStrings.getString2(R
                    .string.bts_take_photo_pic_failed));
            finish();
        }

    }

    @Override
    public String getPageTag() {
        return super.getPageTag();
    }

    private float getFingerDistance(MotionEvent event) {
        // A null event gives distance 0; callers only pass events with at least two pointers,
        // since indices 0 and 1 are read.
        if (event == null) {
            return 0.0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the first two pointers: fingers at (100, 100) and (400,
        // 500) are sqrt(300 squared + 400 squared) = 500 px apart.
        return (float) Math.sqrt(x * x + y * y);
    }

    private int getPreviewDegree() {
        // Converts the display rotation constant into degrees for configureAndStartPreview; an
        // unrecognised value gives 0.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        LogUtils2.info(ReusableStringBuilder.getInstance().append("getPreviewDegree rotation->")
                .append(rotation).append(" degree->").append(degrees).toString());
        return degrees;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation tracking is enabled only where the device can report orientation; otherwise
        // orientationDegree keeps its last value, initially 90.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        // Paired with stopListening in onPause, so motion sensing runs only while the screen is in
        // the foreground.
        MotionSensorDetector.getInstance().startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        MotionSensorDetector.getInstance().stopListening();
    }

    @Override
    public void onBackPressed() {
        // Releases before the default back handling, which calls finish and so runs releaseCamera
        // a second time; bitmap is already null on that pass.
        releaseCamera();
        super.onBackPressed();
    }

    private void releaseCamera() {
        // The view is cleared before the Bitmap is recycled, so it never draws a recycled Bitmap.
        photoView.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        PictureCameraManager.getInstance().releaseCamera();
        if (surfaceHolder != null) {
            // The preview surface is released along with the camera, and the SurfaceView reference
            // is dropped.
            surfaceHolder.getSurface().release();
        }
        previewView = null;
    }
}
