/*
 * Plays back a recorded appeal video and lets the user delete it. The video path comes from the
 * launching intent. Playback starts once the surface is created and stops whenever the screen
 * pauses. The trash icon stops playback and opens a confirm dialog: deleting removes the file and
 * finishes with APPEAL_VIDEO_DELETE, while cancelling restarts playback on the stored surface.
 * Back finishes with USER_CANCEL.
 */
package com.didichuxing.diface.biz.appeal.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.DiFaceVideoManager;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;

import java.io.File;

public class DiFaceVideoDisposeActivity extends DiFaceBaseActivity {
    private ImageView backButton;
    private ImageView deleteButton;
    private SurfaceView surfaceView;
    private RelativeLayout titleBar;

    private DiFaceVideoManager videoManager;
    private String videoPath;
    /**
     * Kept from surfaceCreated so that the dialog's cancel button can restart playback on the same
     * surface.
     */
    private SurfaceHolder surfaceHolder;

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_video_dispose_layout);

        titleBar = findViewById(R.id.tb);
        backButton = findViewById(R.id.iv_left);
        deleteButton = findViewById(R.id.iv_right);

        surfaceView = findViewById(R.id.sv);

        // initViews runs before initVideoManager, but the surface callback that uses videoManager
        // fires only after layout, when the manager already exists.
        initViews();
        initVideoManager();
    }

    private void initViews() {
        videoPath = getIntent().getStringExtra("videoPath");

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                // Playback starts here because startPlay needs a holder, and a holder is only
                // usable once the surface exists.
                videoManager.startPlay(videoPath, surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        titleBar.setBackgroundColor(Color.parseColor("#55000000"));
        deleteButton.setImageResource(R.drawable.ic_trash_can);
        backButton.setImageResource(R.drawable.ic_back_arrow_white);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    private void initVideoManager() {
        videoManager = new DiFaceVideoManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        videoManager.stopPlay();
    }

    private void showDeleteDialog() {
        // Playback stops first so the video does not keep running behind the dialog.
        videoManager.stopPlay();
        // The dialog cannot be cancelled by back or by tapping outside, so the user must choose
        // one of the two buttons.
        new AlertDialogFragment.Builder(this)
                .setTitle("要删除这段视频吗？")
                .setCancelable(false)
                .setPositiveButton("删除", new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View v) {
                        dialog.dismiss();
                        // The screen finishes with APPEAL_VIDEO_DELETE whether or not the file
                        // removal succeeded.
                        new File(videoPath).delete();
                        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_VIDEO_DELETE));
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton("取消", new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View v) {
                        dialog.dismiss();
                        // Cancel restarts playback of the same path on the holder kept from
                        // surfaceCreated.
                        videoManager.startPlay(videoPath, surfaceHolder);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), "");
    }
}
