/*
 * Camera screen for taking the appeal photo. The camera is opened in onResume and closed in
 * onPause, and the TextureView is detached on pause and re-attached on resume. Preview starts once
 * the view reports its SurfaceTexture, which is kept for camera switching and for restarting
 * preview after a failed save. A capture is decoded, rotated according to its shape and camera,
 * compressed, and written off the main thread to the path from the photoPath intent extra; then
 * the confirm screen is opened for a result. A confirm result finishes this screen with
 * APPEAL_PHOTO_CONFIRM, while a cancel result keeps it open for a retake.
 */
package com.didichuxing.diface.biz.appeal.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceCameraManager;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.utils.BitmapUtils;
import com.didichuxing.diface.utils.DFLogger;
import com.didichuxing.diface.utils.DisplayUtils;
import com.didichuxing.diface.utils.logger.DiFaceLogger;

import java.io.File;
import java.io.FileOutputStream;

public class DiFacePhotographActivity extends DiFaceBaseActivity {
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView switchCameraButton;
    private RelativeLayout previewContainer;
    private TextureView textureView;
    private ImageView takePhotoButton;

    private DiFaceCameraManager cameraManager;
    private String photoPath;

    /**
     * Set only when the texture becomes available and null until then, so camera switching and the
     * retry after a failed save both rely on preview having started at least once.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * True while textureView is detached from previewContainer. It starts false because the layout
     * already contains the view, so the first onResume must not add it again; ViewGroup.addView
     * throws if the child already has a parent.
     */
    boolean textureRemoved = false;

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The exit-type argument tells the system back key ("1") apart from the on-screen back
        // arrow ("2") in the same report.
        DiFaceFacade.getInstance().report("38", DiFaceLogger.getExitType("1"), null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_photograph_layout);

        DiFaceFacade.getInstance().report("37");

        titleBar = (RelativeLayout) findViewById(R.id.tb);
        backButton = (ImageView) findViewById(R.id.iv_left);
        switchCameraButton = (ImageView) findViewById(R.id.iv_right);
        previewContainer = (RelativeLayout) findViewById(R.id.rl_root);
        textureView = (TextureView) findViewById(R.id.txv);
        takePhotoButton = (ImageView) findViewById(R.id.iv_take_photo);

        initViews();

        initCamera();
    }

    private void initViews() {
        titleBar.setBackgroundColor(Color.parseColor("#55000000"));
        switchCameraButton.setImageResource(R.drawable.ic_switch_camera);
        backButton.setImageResource(R.drawable.ic_back_arrow_white);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report("38", DiFaceLogger.getExitType("2"), null);
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraManager.switchCamera(surfaceTexture);
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
                cameraManager.startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself,
                // which leaves the stored surfaceTexture to the camera code.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report("39");
                takePhoto();
            }
        });
    }

    private void initCamera() {
        cameraManager = new DiFaceCameraManager(
                DisplayUtils.getWindowRotation(getWindow()), DisplayUtils.isPortrait(this),
                DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this));

        // The output path is chosen by the caller. savePhotoData overwrites that file, and the
        // confirm screen reads it back.
        photoPath = getIntent().getStringExtra("photoPath");
    }

    private void takePhoto() {
        cameraManager.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Decoding, rotating, compressing and writing a full camera frame is slow, so it
                // runs on a new thread. Only the UI work afterwards is posted back to the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        savePhotoData(data);
                    }
                }).start();
            }
        });
    }

    private void savePhotoData(byte[] data) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Rotation choice: a landscape frame is rotated 270 degrees for the front camera and
            // 90 for any other camera, and a portrait frame is rotated 180 only for the front
            // camera. For example, a 4000x3000 back-camera frame goes to rotateBitmap with 90.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                if (cameraManager.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    bitmap = BitmapUtils.rotateBitmap(270, bitmap);
                } else {
                    bitmap = BitmapUtils.rotateBitmap(90, bitmap);
                }
            } else {
                if (cameraManager.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    bitmap = BitmapUtils.rotateBitmap(180, bitmap);
                }
            }
            byte[] result = BitmapUtils.compressWithSize(bitmap, 0, 100);
            File file = new File(photoPath);
            // The finally block closes the stream even if the write throws, and that exception
            // then reaches the outer catch.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(result);
            } finally {
                fos.close();
            }
            // Integer division, so 153600 bytes logs as 150kb and anything under 1024 bytes logs
            // as 0kb.
            DFLogger.v("dispose pic data success: " + result.length / 1024 + "kb");

            UiThreadHandler.getsUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    openConfirmActivity();
                }
            });
        } catch (Exception ex) {
            DFLogger.e("dispose pic data with exception: " + ex.getMessage());
            UiThreadHandler.getsUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showShortCompleted(DiFacePhotographActivity.this, "请重新拍摄");
                    cameraManager.startPreview(surfaceTexture);
                }
            });
        }
    }

    private void openConfirmActivity() {
        Intent i = new Intent(this, DiFacePhotographConfirmActivity.class);
        i.putExtra("photoPath", photoPath);
        // Request code 1 is the value onActivityResult checks to recognise the confirm screen's
        // answer.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and closing in onPause releases the camera whenever this screen is not in
        // front.
        cameraManager.openCamera();
        addTextureView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraManager.closeCamera();
        removeTextureView();
    }

    public void addTextureView() {
        if (textureRemoved) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 makes the view the first child of previewContainer, so it is drawn under the
            // other children and fills the container through MATCH_PARENT.
            previewContainer.addView(textureView, 0, lp);

            textureRemoved = false;
        }
    }

    public void removeTextureView() {
        previewContainer.removeView(textureView);

        textureRemoved = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Expects a DiFaceResult under face_result_key, and only for RESULT_OK. The
                // confirm screen sends USER_CANCEL after deleting the photo, so this screen stays
                // open for another shot.
                DiFaceResult result = (DiFaceResult) data.getSerializableExtra("face_result_key");
                if (result.resultCode == DiFaceResult.ResultCode.USER_CANCEL) {
                    ToastHelper.showShortCompleted(this, "请重新拍摄");
                    return;
                }
                // Any other result from the confirm screen counts as an accepted photo and is
                // passed up as APPEAL_PHOTO_CONFIRM.
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_PHOTO_CONFIRM));
            }
        }
    }
}
