/*
 * Plays the video file whose path arrives in the "path" intent extra, inside a SurfaceView whose
 * height is set to 0.5625 of its width. onCreate builds the views, and VideoPlayerController then
 * loads the file and prepares it asynchronously. Once prepared, PlayerCallback.onReady starts
 * playback. When the surface exists, a runnable polls the position every 200 ms, moves the seek
 * bar, and finishes the activity at the end. A shared hasError flag stops later surface and seek
 * handling once any player call fails, and onDestroy releases the player.
 */
package com.didi.galrotra.common.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

public class BtsFullVideoPlayerActivity extends BtsBaseActivity {
    /**
     * Height-to-width ratio of the video surface, 9/16.
     */
    private static final float ASPECT_RATIO = 0.5625f;
    /**
     * Created in initPlayer and read by the ready callback and by onDestroy, which releases it
     * only if it exists.
     */
    VideoPlayerController videoController;

    public BtsFullVideoPlayerActivity() {
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (videoController != null) videoController.release();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_full_video_player);
        initPlayer();
        Toast.makeText(this, ResourceStrings.getString2(R.string.bts_video_downloaded_info),
                Toast.LENGTH_SHORT).show();
    }

    private void initPlayer() {
        final SeekBar seekBar = (SeekBar) findViewById(R.id.bts_video_seek_bar);
        // Hidden until the player is ready; taps on the player area toggle it afterwards.
        seekBar.setVisibility(View.INVISIBLE);

        findViewById(R.id.bts_full_video_player).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override public void onClick(View v) {
                // Only GONE switches to VISIBLE, so a tap before onReady moves the bar from
                // INVISIBLE to GONE and does not show it.
                if (View.GONE == seekBar.getVisibility()) {
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    seekBar.setVisibility(View.GONE);
                }
            }
        });

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.bts_video_surface_view);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // A non-positive width means MATCH_PARENT or WRAP_CONTENT, so the full screen width is
        // used instead.
        if (lp.width <= 0) lp.width = ScreenUtils.getScreenWidth();
        // Rounds to the nearest pixel, e.g. 1080 * 0.5625 = 607.5, plus 0.5 gives 608.
        lp.height = (int) (lp.width * ASPECT_RATIO + 0.5);
        surfaceView.setLayoutParams(lp);

        videoController = new VideoPlayerController(this, surfaceView, seekBar,
                new PlayerCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // Hides the bar again, whatever state the taps left it in, then starts
                    // playback.
                    @Override public void onReady() {
                        seekBar.setVisibility(View.GONE);
                        videoController.play();
                    }

                    @Override public void onError(String errMsg) {
                        LogUtils2.warn("safe_video", "errMsg: " + errMsg);
                    }
                });
        // Must come after the controller is built, because loadVideo reports failures through this
        // callback synchronously.
        videoController.loadVideo(getIntent().getStringExtra("path"));
    }

    /**
     * Wires one MediaPlayer to a SurfaceView and a 0–100 SeekBar. loadVideo must be called first;
     * the player calls back into the surface, prepared and seek listeners. release must be called
     * when the owner goes away.
     */
    public static class VideoPlayerController implements MediaPlayer.OnPreparedListener,
            SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {
        private static final int PROGRESS_MAX = 100;
        private static final int PROGRESS_INTERVAL_MS = 200;
        private MediaPlayer mediaPlayer;
        private SurfaceView surfaceView;
        private SeekBar seekBar;
        private PlayerCallback callback;
        /**
         * Once hasError is true, the surface and seek handlers return early. fromUser holds the
         * flag from the last progress change.
         */
        private boolean hasError = false, fromUser = false, isPrepared = false;
        /**
         * True while a finger is on the seek bar, so polling does not move the thumb under the
         * user.
         */
        private boolean isTracking = false;
        private Activity activity;
        Handler progressHandler = new Handler();
        Runnable progressRunnable = new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override public void run() {
                if (seekBar != null && mediaPlayer != null) {
                    // Maps the position onto 0–100 with rounding, e.g. 15000 ms of 60000 ms gives
                    // 25.0 + 0.5, so 25.
                    int progress = (int)
                            (mediaPlayer.getCurrentPosition() * PROGRESS_MAX /
                                    (float) mediaPlayer.getDuration() + 0.5);
                    // Polling leaves the bar alone during a drag, so the last change still comes
                    // from the user when the drag ends.
                    if (!isTracking) seekBar.setProgress(progress);
                    // Reaching the bar's maximum ends playback by closing the activity; otherwise
                    // the poll reschedules itself.
                    if (progress >= seekBar.getMax() && activity != null) activity.finish();
                    else if (progressHandler != null && progressRunnable != null)
                        progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
                }
            }
        };

        VideoPlayerController(Activity activity, SurfaceView surfaceView, SeekBar seekBar,
                @NonNull PlayerCallback callback) {
            this.activity = activity;
            this.surfaceView = surfaceView;
            this.seekBar = seekBar;
            this.callback = callback;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override public void surfaceCreated(SurfaceHolder holder) {
            // A failed load leaves mediaPlayer null, so there is nothing to attach.
            if (hasError || mediaPlayer == null) return;
            mediaPlayer.setDisplay(holder);
            // Removing first keeps only one poll pending if the surface is recreated.
            if (progressHandler != null && progressRunnable != null) {
                progressHandler.removeCallbacks(progressRunnable);
                progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
            }
            // Resumes after the surface comes back; on first creation, onReady may already have
            // started playback.
            if (isPrepared) play();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * Stops polling and pauses, since the player's display surface is going away.
         */
        @Override public void surfaceDestroyed(SurfaceHolder holder) {
            if (hasError || mediaPlayer == null) return;
            if (progressHandler != null) progressHandler.removeCallbacks(progressRunnable);
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            } catch (IllegalStateException e) {
                LogUtils2.warn("safe_video", "status: " + e.getMessage());
                e.printStackTrace();
                hasError = true;
            }
        }

        /**
         * Registers for surface events, creates the player, and starts asynchronous preparation.
         * Any failure setting the source is reported through onError and leaves mediaPlayer null.
         */
        public void loadVideo(String videoPath) {
            surfaceView.getHolder().addCallback(this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                hasError = true;
                callback.onError(e.getMessage());
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Set even when loading failed; the seek handler then returns early on hasError.
            seekBar.setOnSeekBarChangeListener(this);
        }

        public void play() {
            try {
                if (!mediaPlayer.isPlaying()) mediaPlayer.start();
            } catch (IllegalStateException e) {
                LogUtils2.warn("safe_video", "status: " + e.getMessage());
                e.printStackTrace();
                hasError = true;
            }
        }

        /**
         * Reports a file with no video size as an error; otherwise reports readiness, then marks
         * the player prepared for later surface recreation.
         */
        @Override public void onPrepared(MediaPlayer player) {
            if (player.getVideoHeight() == 0 && player.getVideoWidth() == 0) {
                callback.onError("Cant play. no WH!");
                hasError = true;
            } else {
                callback.onReady();
                isPrepared = true;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.fromUser = fromUser;
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {
            isTracking = true;
        }

        /**
         * Seeks only after a user drag. For example, progress 40 on a 60000 ms video gives 0.4 *
         * 60000 + 0.5, which becomes 24000 ms.
         */
        @Override public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
            if (hasError || !fromUser || mediaPlayer == null) return;
            try {
                int progress = (int) (
                        seekBar.getProgress() /
                                (float) PROGRESS_MAX * mediaPlayer.getDuration() + 0.5);
                mediaPlayer.seekTo(progress);
            } catch (IllegalStateException e) {
                LogUtils2.warn("safe_video", "status: " + e.getMessage());
                e.printStackTrace();
                hasError = true;
            }
        }

        /**
         * Removes every pending post, the progress runnable included. mediaPlayer is released and
         * nulled even when stop fails.
         */
        public void release() {
            if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    LogUtils2.info("safe_video", "mediaPlayer destroyed!");
                } catch (IllegalStateException e) {
                    LogUtils2.warn("safe_video", "status: " + e.getMessage());
                    e.printStackTrace();
                    hasError = true;
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Lets the owner react when the player is prepared or loading fails.
     */
    public interface PlayerCallback {
        void onReady();

        void onError(String errMsg);
    }
}
