/*
 * Builds the player page through an ActivityController so a test can later drive pause, stop and
 * destroy. open installs a ShadowMediaPlayer create listener that forces the decoded video size
 * and captures every MediaPlayer the page creates in players. Media info for the path is
 * registered with addMediaInfo before open, so the shadow already knows the source when the page
 * sets it. tearDown resets ShadowMediaPlayer's static state, which clears that listener and the
 * registered media before the next test.
 */
package com.didi.galrotra.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.didi.galrotra.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen player (the H5 command playLocalVideo starts it with the file's "path") shows the video in
 * a 16:9 surface, starts playing once the file is prepared, toggles its seek bar on a tap and releases the player
 * when it closes; a file it cannot play leaves the page without a player.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsFullVideoPlayerActivityTest {

    /**
     * Filled by the create listener in creation order; tests check its size to show the page made
     * exactly one player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * width and height go into the shadow's videoWidth and videoHeight fields, so the player
     * reports them as the video's size. Passing 0 and 0 gives a file with no picture.
     */
    private ActivityController<BtsFullVideoPlayerActivity> open(String path, final int width, final int height) {
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                ReflectionHelpers.setField(shadow, "videoWidth", width);
                ReflectionHelpers.setField(shadow, "videoHeight", height);
                players.add(player);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsFullVideoPlayerActivity.class);
        intent.putExtra("path", path);
        // setup takes the page through create, start, resume and visible, so the page is live when
        // open returns.
        return Robolectric.buildActivity(BtsFullVideoPlayerActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void playsTheFileAndReleasesThePlayerOnClose() {
        String path = "/sdcard/carpool/safe_video.mp4";
        // MediaInfo(60000, 0) gives a 60-second duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<BtsFullVideoPlayerActivity> controller = open(path, 1280, 720);
        BtsFullVideoPlayerActivity page = controller.get();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bts_video_downloaded_info),
                ShadowToast.getTextOfLatestToast());
        SurfaceView surface = page.findViewById(R.id.bts_video_surface_view);
        int width = surface.getLayoutParams().width;
        assertTrue(width > 0);
        // 0.5625 is 9/16, rounded half up. For example, a width of 1080 gives 1080 × 0.5625 =
        // 607.5, plus 0.5 makes 608.0, which truncates to 608.
        assertEquals((int) (width * 0.5625f + 0.5), surface.getLayoutParams().height);

        // Idling lets the posted preparation complete, after which the page has started playback.
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        SeekBar seekBar = page.findViewById(R.id.bts_video_seek_bar);
        assertEquals(View.GONE, seekBar.getVisibility());

        // Each tap on the player container flips the seek bar between GONE and VISIBLE.
        page.findViewById(R.id.bts_full_video_player).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        page.findViewById(R.id.bts_full_video_player).performClick();
        assertEquals(View.GONE, seekBar.getVisibility());

        // END is the shadow's state after release, so this shows that closing the page released
        // the player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END,
                ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(player)).getState());
    }

    @Test
    public void aFileWithoutPictureIsNotPlayed() {
        String path = "/sdcard/carpool/voice_only.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BtsFullVideoPlayerActivity page = open(path, 0, 0).get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, players.size());
        assertFalse(players.get(0).isPlaying());
        // The seek bar is INVISIBLE here rather than the GONE of the playing case.
        assertEquals(View.INVISIBLE, page.<SeekBar>findViewById(R.id.bts_video_seek_bar).getVisibility());
    }
}
