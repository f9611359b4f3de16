/*
 * Exercises the video alarm web page after setting up the shared VideoAlarmManager, which each
 * test initializes before use. The page is built from the intent that SagaFusionWebActivity.start
 * sends. Its JS bridge is called directly with a module name, a method name and a callback that
 * keeps the first JSON argument. The headset receiver is fed plug intents by hand.
 */
package com.didi.saga.videoalarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.media.ChooseVideoEmptyActivity;
import com.didi.saga.videoalarm.receiver.HeadSetReceiver;
import com.xiaojukeji.saas.carmgt.app.web.CommonTitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * SagaFusionWebActivity.start opens the video alarm page with its title; the page's bridge (SagaBridgeModule)
 * answers the user's info and sets the title, and its chooseVideo opens the picker screen; the headset receiver
 * routes the call's sound to a plugged headset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SagaFusionWebActivityTest {

    @Test
    public void pageOpensAndItsBridgeAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user given here is what getUserInfo must answer later: uid u-9 under data.
        VideoAlarmManager.getInstance().init(app, new VideoAlarmManager.Config("tk", "zh-CN"),
                new VideoAlarmManager.User("u-9", "tk", "13800000000"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SagaFusionWebActivity.start(host, "https://alarm.example.com/video/index.html", "视频报警", null);
        // Under Robolectric, the host's startActivity only records the intent. The page is built
        // from that recorded intent, so the title reaches the page through it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        SagaFusionWebActivity page = Robolectric.buildActivity(SagaFusionWebActivity.class, intent).setup().get();
        CommonTitleBar titleBar = (CommonTitleBar) page.titleBar;
        assertEquals("视频报警", titleBar.getTitle().toString());

        final JSONObject[] answer = new JSONObject[1];
        // The test requires invoke to return true. The callback stores args[0] in a one-slot array
        // so the lambda can hand the answer out.
        assertTrue(page.getJsBridge().invoke(page, "SagaBridgeModule", "getUserInfo", new JSONObject(),
                args -> answer[0] = (JSONObject) args[0]));
        assertEquals("u-9", answer[0].getJSONObject("data").getString("uid"));
        assertTrue(page.getJsBridge().invoke(page, "SagaBridgeModule", "setTitle",
                new JSONObject().put("title", "一键报警"), args -> { }));
        // The new title shows only after the main looper runs its pending work, which the
        // assertion below relies on.
        ShadowLooper.idleMainLooper();
        assertEquals("一键报警", titleBar.getTitle().toString());
        AppWalker.screenshot(page, "SagaFusionWebActivityTest-page");
    }

    @Test
    public void chooseVideoOpensThePickerAndCancelEndsWithFail() throws Exception {
        // The backend is started ahead of the try, so finally stops it even when an assertion
        // fails. The walker's launch of the app makes requests to it.
        LocalBackend.start();
        try {
            // Allows 5 seconds of simulated time per walk and gives no line sink.
            AppWalker walker = new AppWalker(5_000, null);
            VideoAlarmManager.getInstance().init(walker.application(), null, null);
            // walker.start("") starts the launcher activity and answers the activity that shows;
            // that activity then hosts the page's start.
            SagaFusionWebActivity.start(walker.start(""), "https://alarm.example.com/", "视频报警", null);
            SagaFusionWebActivity page = (SagaFusionWebActivity) walker.settle();
            final JSONObject[] answer = new JSONObject[1];
            page.getJsBridge().invoke(page, "SagaBridgeModule", "chooseVideo", new JSONObject(),
                    args -> answer[0] = (JSONObject) args[0]);
            // the picker screen (an AppCompatActivity) opens and hands over to the system's chooser
            Activity picker = walker.settle();
            assertEquals(ChooseVideoEmptyActivity.class, picker.getClass());
            // the user backs out of the chooser: the picker closes and the page is told
            shadowOf(picker).callOnActivityResult(3000, Activity.RESULT_CANCELED, null);
            assertEquals(page, walker.settle());
            assertEquals(1, answer[0].getInt("errno"));
        } finally {
            LocalBackend.stop();
        }
    }

    @Test
    public void headsetPlugRoutesTheSound() {
        Context app = RuntimeEnvironment.getApplication();
        VideoAlarmManager.getInstance().init(app, null, null);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        HeadSetReceiver receiver = new HeadSetReceiver();
        // State 1 is a plugged headset and state 0 an unplugged one. The speaker must turn off on
        // the first and back on with the second, so both directions are checked in order.
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(audio.isSpeakerphoneOn());
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(audio.isSpeakerphoneOn());
    }
}
