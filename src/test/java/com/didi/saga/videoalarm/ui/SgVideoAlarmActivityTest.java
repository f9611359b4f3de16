/*
 * Walks the video alarm screen with the local backend started before and stopped after each test.
 * With permissions granted, the screen shows a confirm dialog whose button places the call. Its
 * status text then moves through waiting, in call and hung up, as the backend and the view model
 * report. The other tests drive the close paths directly, through a cancelled permission result
 * and through updateView, and check that the activity finishes.
 */
package com.didi.saga.videoalarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.didi.passenger.R;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.SagaArea;
import com.didi.passenger.start.AppWalker;
import com.didi.saga.videoalarm.biz.SgVideoCallStatus;
import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.net.model.VideoCallModel;
import com.didi.saga.videoalarm.ui.model.ViewState;
import com.didi.saga.videoalarm.ui.viewmodel.VideoAlarmViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The video alarm screen asks before calling, places the call with the backend's call center (waiting),
 * shows the call once the operator answers, and closes when the call center ends the alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SgVideoAlarmActivityTest {

    @Before
    public void start() {
        LocalBackend.start();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /**
     * Runs up to 300 rounds, each with 20 ms of real sleep for other threads and 100 ms of
     * simulated main-looper time for delayed posts; that is about 6 real and 30 simulated seconds.
     * It never fails itself: the assertion after each call does.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Matches the exact text, not containment, depth first in child order and regardless of
     * visibility; returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void alarmCallIsPlacedAnsweredAndClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With all three permissions granted, the latest dialog after setup is the confirm dialog
        // that the test taps.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        VideoAlarmManager.getInstance().init(app, new VideoAlarmManager.Config("tk", "zh-CN"),
                new VideoAlarmManager.User("u-7", "tk", "13800000000"));
        SgVideoAlarmActivity activity = Robolectric.buildActivity(SgVideoAlarmActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The button is looked up by its string in the dialog's own window, since the dialog lies
        // outside the activity's view tree.
        View confirm = findText(dialog.getWindow().getDecorView(), app.getString(R.string.video_alarm_dialog_btn_confirm));
        assertNotNull(confirm);
        confirm.performClick();

        TextView status = activity.findViewById(R.id.status_text);
        // 等待中 shows once the backend's call center has taken the call.
        waitFor(() -> "等待中".contentEquals(status.getText()));
        assertEquals("等待中", status.getText().toString());

        // ViewModelProvider on the activity returns the instance kept in the activity's store for
        // this class, so remoteJoined reaches the screen's own model and stands in for the
        // operator answering.
        VideoAlarmViewModel model = new ViewModelProvider(activity).get(VideoAlarmViewModel.class);
        model.remoteJoined();
        ShadowLooper.idleMainLooper();
        assertEquals("通话中", status.getText().toString());
        AppWalker.screenshot(activity, "SgVideoAlarmActivityTest-call");

        // Ends the alarm on the backend side; the wait covers the time the screen takes to show
        // 对方挂断.
        SagaArea.closeAlarm();
        waitFor(() -> "对方挂断".contentEquals(status.getText()));
        assertEquals("对方挂断", status.getText().toString());
        // 2.5 simulated seconds lets the screen's delayed close run before isFinishing is checked.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPermissionRequestClosesWithoutACall() {
        Application app = RuntimeEnvironment.getApplication();
        VideoAlarmManager.getInstance().init(app, new VideoAlarmManager.Config("tk", "zh-CN"),
                new VideoAlarmManager.User("u-7", "tk", "13800000000"));
        SgVideoAlarmActivity activity = Robolectric.buildActivity(SgVideoAlarmActivity.class).setup().get();
        // Empty permission and result arrays are what Android delivers when a permission request
        // is cancelled; with request code 1, the screen must finish without placing a call.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureAfterHangUpStillClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        VideoAlarmManager.getInstance().init(app, new VideoAlarmManager.Config("tk", "zh-CN"),
                new VideoAlarmManager.User("u-7", "tk", "13800000000"));
        SgVideoAlarmActivity activity = Robolectric.buildActivity(SgVideoAlarmActivity.class).setup().get();
        // A successful answer paired with HANGUP is followed by a null state. The screen must
        // still finish within 2.5 simulated seconds.
        VideoCallModel answer = new VideoCallModel();
        answer.result = true;
        activity.updateView(new ViewState(SgVideoCallStatus.HANGUP, answer));
        activity.updateView(null);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
