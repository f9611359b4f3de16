/*
 * Playback starts only when the SurfaceView's surface exists and stops in onPause. The back arrow
 * and the system back key both go through retake, so the two exits behave the same. Each exit
 * reports its own event through DiFaceFacade before finishing with its result.
 */
package com.didichuxing.diface.biz.appeal.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.DiFaceVideoManager;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;

import java.io.File;

/**
 * Plays the video just recorded (extra "videoPath"). Back deletes it and finishes with USER_CANCEL, so the
 * recording screen asks for a retake; confirm finishes with APPEAL_VIDEO_CONFIRM.
 */
public class DiFaceVideoConfirmActivity extends DiFaceBaseActivity {
    private DiFaceVideoManager videoManager;
    /**
     * Read once in onCreate. It is null if the extra is missing, which retake checks before
     * deleting.
     */
    private String videoPath;

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_video_confirm_layout);
        videoPath = getIntent().getStringExtra("videoPath");
        videoManager = new DiFaceVideoManager();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv);
        // Playback waits for surfaceCreated; before that the holder has no surface to draw on.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                videoManager.startPlay(videoPath, holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        ImageView confirmButton = (ImageView) findViewById(R.id.iv_confirm);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retake();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm event is reported before the result, while the activity is still
                // running.
                DiFaceFacade.getInstance().report("36");
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_VIDEO_CONFIRM));
            }
        });
    }

    private void retake() {
        DiFaceFacade.getInstance().report("35");
        // A null path skips the delete but still reports and cancels.
        if (videoPath != null) {
            new File(videoPath).delete();
        }
        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
    }

    @Override
    public void onBackPressed() {
        // System back takes the same route as the back arrow. super is not called, so the screen
        // closes only through finishWithResult with USER_CANCEL.
        retake();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        videoManager.stopPlay();
    }
}
