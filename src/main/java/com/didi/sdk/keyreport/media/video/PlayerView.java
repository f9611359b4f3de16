/*
 * Wraps an ExoPlayer view that plays one muted MP4 URL, with a preview image, a loading/failure
 * overlay, a buffering indicator and an auto-hiding play/pause group. prepareVideo stores the URL,
 * shows loading, builds or reuses the player in preparePlayer and loads the preview bitmap through
 * GlideWrapper. Player listeners then drive the overlays and forward play state to an optional
 * PlayStateListener. release tears the player down but keeps the position and play-when-ready in
 * fields, so a later preparePlayer on the same view resumes there, while a task posted on this
 * view hides the controls after 3 s.
 */
package com.didi.sdk.keyreport.media.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.nav.driving.glidewrapper.GlideWrapper;
import com.didi.nav.driving.glidewrapper.target.ImageTarget;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.DeviceModelConfig;
import com.didi.sdk.keyreport.tools.OmegaTracker;
import com.didi.sdk.keyreport.ui.widge.LoadingView;
import com.didi.sdk.util.ScreenUtil;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.sdk.poibase.AddressLogger;

import java.util.HashMap;

public class PlayerView extends FrameLayout {
    private com.google.android.exoplayer2.ui.PlayerView exoPlayerView;
    private LoadingView loadingView;
    private ImageView previewImage;
    private ProgressView progressView;
    private ViewGroup timeLineParent;
    private ViewGroup playPauseParent;
    /**
     * Set by prepareVideo; preparePlayer returns early while it is null or empty.
     */
    private String videoUrl;
    private SimpleExoPlayer player;
    private Player.EventListener playerListener;
    private PlayStateListener playStateListener;
    private HashMap<String, String> omegaAttrs;
    /**
     * Selects the dialog or detail tracking event on errors and the smaller or larger time-line
     * margins.
     */
    private boolean inDialog = false;
    /**
     * Prefix for log lines; setIsInDialog replaces it during inflation.
     */
    private String sceneName = "default";
    /**
     * Per view. release() stores them and the next preparePlayer() on this view resumes from
     * them.
     */
    private long savedPosition;
    /**
     * Play-when-ready value that preparePlayer applies; release copies the player's current value
     * back into it.
     */
    private boolean autoPlay;
    /**
     * Posted 3000 ms after playback starts or the controls are shown; removed when playback stops,
     * on release, or before being posted again.
     */
    private Runnable hideControlsTask;
    /**
     * Last usable preview bitmap, restored when Glide clears or fails and shown again when
     * playback ends.
     */
    private Bitmap previewBitmap = null;


    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The layout must be inflated before the attribute is applied, because setIsInDialog changes
     * timeLineParent's layout params.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (usesTextureView()) {
            View.inflate(context, R.layout.dolphin_video_player_view_texture, this);
        } else {
            View.inflate(context, R.layout.dolphin_video_player_view, this);
        }

        exoPlayerView = findViewById(R.id.inner_video_view);
        loadingView = findViewById(R.id.inner_video_loading);
        loadingView.reset();

        // The preview image belongs to the ExoPlayer view's own layout, so it is looked up inside
        // that view.
        previewImage = exoPlayerView.findViewById(R.id.exo_preview);
        progressView = findViewById(R.id.exo_buffering2);
        playPauseParent = findViewById(R.id.fl_play_pause_parent);
        timeLineParent = findViewById(R.id.time_line_parent);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPlayerView);
        boolean isDialog = a.getBoolean(R.styleable.DPlayerView_pv_is_dialog, false);
        setIsInDialog(isDialog);
        a.recycle();
        hideControlsTask = this::hideControls;
    }

    /**
     * True only when the device model equals an entry of the configured list; those devices get
     * the TextureView layout.
     */
    private boolean usesTextureView() {
        String[] texture_view_models = DeviceModelConfig.getTextureViewModels();
        for (String model : texture_view_models) {
            if (TextUtils.equals(Util.MODEL, model)) {
                return true;
            }
        }
        return false;
    }

    public void setExpandClickListener(OnClickListener listener) {
        ImageView imageView = findViewById(R.id.exo_expand);
        // With no expand button in the inflated layout the listener is dropped; otherwise the
        // button is made visible.
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
        }
    }

    public void setIsInDialog(boolean isInDialog) {
        this.inDialog = isInDialog;

        // Clipping is only turned on here; passing false later leaves it as it was.
        if (this.inDialog) {
            exoPlayerView.setClipToOutline(true);
        }
        sceneName = this.inDialog ? "Dialog" : "DetailActivity";

        MarginLayoutParams layoutParams = (MarginLayoutParams) timeLineParent.getLayoutParams();
        // 8 dp on both sides of the time line in a dialog, 12 dp otherwise.
        int margin = ScreenUtil.dp2px(getContext(), this.inDialog ? 8f : 12f);
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        timeLineParent.setLayoutParams(layoutParams);
    }

    public void setOmegaAttrs(HashMap<String, String> attrs) {
        this.omegaAttrs = attrs;
    }


    public void setOnPlayStateChangeListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void prepareVideo(String videoPath, String picUrl) {
        AddressLogger.info("ExoPlayer", sceneName + ",prepare Video video url=" + videoPath + ", preview url=" + picUrl);
        this.videoUrl = videoPath;
        loadingView.showLoading();
        // The player is prepared before the preview starts loading; without a picture URL the
        // preview is hidden.
        preparePlayer();

        if (!TextUtils.isEmpty(picUrl)) {
            GlideWrapper.with(getContext())
                    .asBitmap()
                    .load(picUrl)
                    .placeholder(1)
                    .into(new ImageTarget<Bitmap>() {
                        @Override
                        public void onImageReady(Bitmap bitmap) {
                            // Null or recycled bitmaps are skipped so a recycled bitmap is never
                            // drawn.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                previewImage.setImageBitmap(bitmap);
                                previewImage.setVisibility(View.VISIBLE);
                                previewBitmap = bitmap;
                            }
                        }

                        @Override
                        public void onImageCleared() {
                            // Falls back to the previously delivered bitmap while it is still not
                            // recycled.
                            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                                previewImage.setImageBitmap(previewBitmap);
                            }
                        }

                        @Override
                        public void onImageFailed() {
                            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                                previewImage.setImageBitmap(previewBitmap);
                            }
                        }
                    });
        } else {
            previewImage.setVisibility(View.GONE);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        // Writes the flag, so it also applies to the next preparePlayer() on this view.
        this.autoPlay = autoPlay;
        // Without a player only the flag changes.
        if (player != null) {
            player.setPlayWhenReady(autoPlay);
        }
    }

    /**
     * Returns 0 when there is no player, and clamps a negative player position to 0.
     */
    public long getCurrentPosition() {
        long position = 0;
        if (player != null) {
            position = Math.max(0, player.getCurrentPosition());
        }
        return position;
    }

    /**
     * Stored so the next preparePlayer seeks here even if the player is created later.
     */
    public void seekTo(long position) {
        this.savedPosition = position;
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Builds the player once and reuses it; every call re-applies the media item, play-when-ready
     * and savedPosition, then prepares. After release at 4200 ms, the next call creates a new
     * player starting at 4200 ms with the saved play state. savedPosition changes only in seekTo
     * and release, so a second call on a live player seeks back to that value rather than the
     * current position.
     */
    public void preparePlayer() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        if (player == null) {
            // Media items are fetched through VideoDataSource and parsed with the MP4 extractor.
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(VideoDataSource.createFactory(getContext()), Mp4Extractor.FACTORY);
            player = new SimpleExoPlayer.Builder(getContext(), new VideoRenderersFactory(getContext()), Mp4Extractor.FACTORY)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setLoadControl(new DefaultLoadControl.Builder()
                            .setBufferDurationsMs(10000, 15000, 0, 0)
                            .build())
                    .build();

            playerListener = new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    AddressLogger.error("ExoPlayer", sceneName + ", url=" + videoUrl + ", exoplayer error %s", error.getMessage());
                    if (playStateListener != null) {
                        playStateListener.onError();
                    }

                    // Copied so the tracking keys added here stay out of the caller's map; the
                    // copy needs setOmegaAttrs to have supplied a non-null map before any error.
                    HashMap<String, String> loadingAttrs = new HashMap<>(omegaAttrs);
                    loadingAttrs.put("picloading_status", "loading_fail");
                    loadingAttrs.put("videoloadingfail_url", videoUrl);
                    if (inDialog) {
                        OmegaTracker.trackDialogLoading(loadingAttrs);
                    } else {
                        OmegaTracker.trackDetailLoading(loadingAttrs);
                    }

                    loadingView.showFailure(0);
                    // Retry re-prepares the same player and media item rather than building a new
                    // one.
                    loadingView.setRetry(view -> {
                        if (playStateListener != null) {
                            playStateListener.onRetry();
                        }
                        loadingView.showLoading();
                        player.prepare();
                    });
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Starting playback hides the preview and schedules hiding the controls after
                    // 3 s; stopping cancels that.
                    if (isPlaying) {
                        previewImage.setVisibility(View.GONE);
                        postDelayed(hideControlsTask, 3000);
                    } else {
                        removeCallbacks(hideControlsTask);
                    }

                    if (playStateListener != null) {
                        // Reports play-when-ready, not isPlaying, so a stall while play is
                        // requested still reads as playing.
                        playStateListener.onPlayingChanged(player.getPlayWhenReady());
                    }
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    if (playStateListener != null) {
                        playStateListener.onPlayingChanged(player.getPlayWhenReady());
                    }
                    // A paused video that becomes ready keeps its preview; only loading is
                    // cleared.
                    if (state == Player.STATE_READY) {
                        if (player.getPlayWhenReady()) {
                            previewImage.setVisibility(View.GONE);
                        }
                        loadingView.hideLoading();
                    } else if (state == Player.STATE_ENDED) {
                        // With repeat off, the end pauses and rewinds to the default position so
                        // the next play starts over, and shows the preview again if one was
                        // loaded.
                        loadingView.hideLoading();
                        player.pause();
                        player.seekToDefaultPosition();
                        if (previewBitmap != null && !previewBitmap.isRecycled()) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                    // The buffering indicator is updated first because updateControlsVisibility
                    // reads its visibility.
                    boolean isBuffering = state == Player.STATE_BUFFERING;
                    progressView.setVisibility(isBuffering ? View.VISIBLE : View.GONE);

                    updateControlsVisibility();
                }
            };

            player.addListener(playerListener);
            player.addVideoListener(new VideoListener() {
                @Override
                public void onRenderedFirstFrame() {
                    if (player.getPlayWhenReady()) {
                        previewImage.setVisibility(View.GONE);
                    }
                    loadingView.hideLoading();
                }
            });

            // Playback is muted.
            player.setVolume(0f);
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            exoPlayerView.setPlayer(player);
            exoPlayerView.setControllerAutoShow(true);
            exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            exoPlayerView.setShowBuffering(com.google.android.exoplayer2.ui.PlayerView.SHOW_BUFFERING_NEVER);
            exoPlayerView.setControllerHideOnTouch(false);
            // Touch-down re-evaluates the controls; returning false lets the ExoPlayer view still
            // handle the touch.
            exoPlayerView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        updateControlsVisibility();
                    }
                    return false;
                }
            });
        }
        // A non-positive timeout keeps the controller visible until hidden; it is shown again on
        // every prepare.
        exoPlayerView.setControllerShowTimeoutMs(-1);
        exoPlayerView.showController();
        player.setMediaItem(MediaItem.fromUri(videoUrl));
        player.setPlayWhenReady(autoPlay);
        player.seekTo(savedPosition);
        player.prepare();
    }

    /**
     * The view stays usable; after release, preparePlayer builds a new player from the saved
     * fields. The pending hide task is cancelled even when there is no player.
     */
    public void release() {
        if (player != null) {
            // Saved before release because the values are read by the next preparePlayer() on
            // this view.
            savedPosition = Math.max(0, player.getCurrentPosition());
            autoPlay = player.getPlayWhenReady();

            player.removeListener(playerListener);
            player.release();
            playerListener = null;
            player = null;
        }
        removeCallbacks(hideControlsTask);
        // Only the field is cleared; the image view keeps its current image.
        previewBitmap = null;
    }

    /**
     * While buffering the play/pause group is hidden. Otherwise, when paused it stays visible with
     * no auto-hide, and when playing each call toggles it. Playing with controls hidden, a first
     * tap shows them for 3 s and a second tap within that time hides them.
     */
    private void updateControlsVisibility() {
        if (progressView.getVisibility() == View.GONE) {
            if (player != null && !player.getPlayWhenReady()) {
                removeCallbacks(hideControlsTask);
                playPauseParent.setVisibility(View.VISIBLE);
            } else if (playPauseParent.getVisibility() != View.VISIBLE){
                showControls();
            } else {
                hideControls();
            }
        } else {
            hideControls();
        }
    }

    private void hideControls() {
        playPauseParent.setVisibility(View.GONE);
    }

    private void showControls() {
        playPauseParent.setVisibility(View.VISIBLE);
        // Removing first leaves a single pending hide, so repeated shows restart the 3 s window
        // instead of stacking tasks.
        removeCallbacks(hideControlsTask);
        postDelayed(hideControlsTask, 3000);
    }

    /**
     * onPlayingChanged receives play-when-ready on every play-state and playback-state change,
     * onError fires on each player error, and onRetry fires when the failure overlay's retry is
     * tapped.
     */
    public interface PlayStateListener {
        void onPlayingChanged(boolean playing);
        void onError();
        void onRetry();
    }
}
