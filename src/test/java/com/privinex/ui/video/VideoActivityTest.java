/*
 * Runs one video call through VideoActivity. Permissions are granted up front and the activity is
 * built with a queue type, user data and a location; the call manager singleton is then driven by
 * hand to add a remote stream and to end the call. After each step the main looper is idled, so
 * posted UI updates land before the asserts. The state being checked, such as whether a call is
 * running and the last user data sent, is read from the ChatClient and VideoCallManager
 * singletons.
 */
package com.privinex.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.passenger.start.AppWalker;
import com.privinex.chat.ChatClient;
import com.privinex.chat.MediaStream;
import com.privinex.ui.R;
import com.superrtc.mediamanager.EMediaDefines;

import imip.com.csd.manager.VideoCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The video call screen asks for its permissions, places the call with the video-call service (stand-in),
 * shows the remote participant's stream when it joins, and ends when the other side hangs up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

    @Test
    public void callIsPlacedShowsTheRemoteStreamAndEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are granted at app level before setup, so the activity's
        // permission check passes while it is being created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, VideoActivity.class)
                .putExtra("KEY_QUEUE_TYPE", "32639925")
                .putExtra("KEY_USER_DATA", "{\"videoSessionUUID\":\"u-1\"}")
                .putExtra("LOCATION", "北京市");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        // Once setup has run, the chat client's video manager must already report that it is in a
        // video.
        assertTrue(ChatClient.getInstance().getVideoManager().isInVideo());
        // Delivers the permission answer for request code 100 by hand, as the framework would
        // after a dialog; after this the call is expected to be placed.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gd_video_root_view).getVisibility());
        assertTrue(VideoCallManager.getInstance().isCalling());
        // The user-data extra must reach the call manager unchanged.
        assertEquals("{\"videoSessionUUID\":\"u-1\"}", VideoCallManager.getInstance().getLastUserData());

        // Simulates the remote side joining with a stream whose id is remote-1.
        VideoCallManager.getInstance().remoteStreamAdded(new MediaStream("remote-1", EMediaDefines.EMediaStreamType.EMSTREAM_TYPE_NORMAL));
        ShadowLooper.idleMainLooper();
        FrameLayout main = activity.findViewById(R.id.gd_video_main_video_fl);
        assertTrue(main.getChildCount() > 0);
        // The remote view is expected to be tagged with the stream id, which is how the test finds
        // it in the window.
        assertEquals(View.VISIBLE, activity.getWindow().getDecorView().findViewWithTag("remote-1").getVisibility());
        AppWalker.screenshot(activity, "VideoActivityTest-call");

        // Simulates the other side hanging up; the activity must finish in response.
        VideoCallManager.getInstance().callEnded(0, "hang up");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
