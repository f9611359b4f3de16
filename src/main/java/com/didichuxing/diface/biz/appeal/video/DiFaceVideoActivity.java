/*
 * Records a short appeal video and hands it to a confirm screen. onCreate wires the views, builds
 * the camera manager from the window rotation and screen size, and sets up the recorder. The
 * camera opens in onResume and closes in onPause, and the preview starts only once the surface
 * exists. The record button toggles between starting a recording capped at MAX_RECORD_SECONDS and
 * stopping it. A stop tap or the countdown reaching zero opens DiFaceVideoConfirmActivity with the
 * same video path, and its result either lets the user reshoot or finishes this screen with
 * APPEAL_VIDEO_CONFIRM.
 */
package com.didichuxing.diface.biz.appeal.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.util.ToastHelper;
import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceCameraManager;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.DiFaceVideoManager;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.utils.DTimeUtils;
import com.didichuxing.diface.utils.DisplayUtils;
import com.didichuxing.diface.utils.logger.DiFaceLogger;

import java.util.HashMap;
import java.util.Map;

public class DiFaceVideoActivity extends DiFaceBaseActivity {
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView switchCameraButton;
    private RelativeLayout timerContainer;
    private TextView timerText;

    private SurfaceView surfaceView;
    /**
     * Set only in surfaceCreated; switching cameras and starting a recording both read it, so both
     * need the surface to exist first.
     */
    private SurfaceHolder surfaceHolder;
    private ImageView takeVideoButton;

    private DiFaceCameraManager cameraManager;
    private DiFaceVideoManager videoManager;

    /**
     * Limit in seconds, passed to the recorder and shown as the timer's starting value.
     */
    private static final int MAX_RECORD_SECONDS = 15;
    /**
     * Output file path, read from the launching intent and passed unchanged to the confirm screen.
     */
    private String videoPath;
    /**
     * Recording size given to the video manager through initRecordParam.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;


    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A system back press is reported with exit type 1; the title bar's back button reports
        // exit type 2.
        DiFaceFacade.getInstance().report("32", DiFaceLogger.getExitType("1"), null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_video_layout);

        DiFaceFacade.getInstance().report("31");

        titleBar = findViewById(R.id.tb);
        backButton = findViewById(R.id.iv_left);
        switchCameraButton = findViewById(R.id.iv_right);
        timerContainer = findViewById(R.id.rl_timer_container);
        timerText = findViewById(R.id.tv_timer);

        surfaceView = findViewById(R.id.sv);

        takeVideoButton = findViewById(R.id.iv_take_video);

        // The listeners set up in initViews use cameraManager and videoManager, which are created
        // just after; this works because those listeners fire only later, on a surface event or a
        // tap.
        initViews();
        initCamera();

        initVideoManager();
    }

    private void initViews() {
        titleBar.setBackgroundColor(Color.parseColor("#55000000"));

        switchCameraButton.setImageResource(R.drawable.ic_switch_camera);
        backButton.setImageResource(R.drawable.ic_back_arrow_white);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report("32", DiFaceLogger.getExitType("2"), null);
                // Back in the title bar finishes with USER_CANCEL instead of a plain finish, so
                // the caller receives a result.
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraManager.switchCamera(surfaceHolder);
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Stores the holder so that camera switching and recording can reuse the same
                // surface.
                surfaceHolder = holder;
                cameraManager.startPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {}
        });
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        takeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecord();
            }
        });
    }

    private void initCamera() {
        cameraManager = new DiFaceCameraManager(
                DisplayUtils.getWindowRotation(getWindow()),
                DisplayUtils.isPortrait(this),
                DisplayUtils.getScreenWidth(this),
                DisplayUtils.getScreenHeight(this));
    }

    private void initVideoManager() {
        videoManager = new DiFaceVideoManager();
        videoManager.initRecordParam(VIDEO_WIDTH, VIDEO_HEIGHT);
        videoPath = getIntent().getStringExtra("videoPath");
    }

    private void toggleRecord() {
        // The video manager's own recording flag decides the direction, so this screen keeps no
        // separate recording state.
        if (videoManager.isStartRecord()) {
            DiFaceFacade.getInstance().report("34");
            videoManager.stopRecord();

            stopRecordAndConfirm();
        } else {
            DiFaceFacade.getInstance().report("33");
            // Recording uses the currently open camera, its rotation for the output, and the
            // preview surface, so it needs surfaceCreated to have run.
            videoManager.record(cameraManager.getCamera(), cameraManager.getMediaPlayerRotation(),
                    surfaceHolder.getSurface(), videoPath,
                    MAX_RECORD_SECONDS, new DiFaceVideoManager.ITimerCallback() {
                        @Override
                        public void onTick(int millisUntilFinished) {
                            // A tick of zero means the maximum recording time is reached
                            if (millisUntilFinished != 0) {
                                timerText.setText("00:" + DTimeUtils.getTimeStr(millisUntilFinished));
                            } else {
                                // Reaching zero leads to the same confirm step as a manual stop.
                                stopRecordAndConfirm();
                            }
                        }
                    });

            showRecordingState();
        }
    }

    private void stopRecordAndConfirm() {
        // The confirm screen opens at once, and the record button, timer and title bar return to
        // their idle look 500 ms later.
        takeVideoButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                takeVideoButton.setBackgroundResource(R.drawable.ic_take_video_start);
                timerContainer.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
            }
        }, 500);

        Intent intent = new Intent(this, DiFaceVideoConfirmActivity.class);
        intent.putExtra("videoPath", videoPath);
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void showRecordingState() {
        // Recording mode hides the title bar with its back and switch buttons, and shows the timer
        // starting at the full limit.
        takeVideoButton.setBackgroundResource(R.drawable.ic_take_video_stop);
        timerContainer.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.GONE);
        timerText.setText("00:" + DTimeUtils.getTimeStr(MAX_RECORD_SECONDS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume and closed on every pause, so returning from the
        // confirm screen reopens it.
        cameraManager.openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraManager.closeCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 is handled; the DiFaceResult stored under
        // face_result_key decides between reshooting and finishing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            DiFaceResult diFaceResult = (DiFaceResult) data.getSerializableExtra("face_result_key");
            // USER_CANCEL means the take was rejected: the user stays here and a short toast asks
            // them to record again.
            if (diFaceResult.resultCode == DiFaceResult.ResultCode.USER_CANCEL) {
                ToastHelper.showShortCompleted(this, "请重新拍摄");
            } else {
                Map<String, String> map = new HashMap<>();
                // Any other result finishes this screen and reports APPEAL_VIDEO_CONFIRM to its
                // caller.
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_VIDEO_CONFIRM));
            }
        }
    }
}
