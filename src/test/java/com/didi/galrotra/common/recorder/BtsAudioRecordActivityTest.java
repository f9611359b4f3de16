package com.didi.galrotra.common.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The audio evidence page (route /beatles/live_record -> BtsAudioRecordActivity.launch) opens for an order
 * with the recording tips; a tap on the record button starts a recording of that order, which the page shows as
 * recording, and the start is kept in the page's database (it counts towards the per-order limit, also for the next
 * page); a tap some seconds later finishes it. Without an order id the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsAudioRecordActivityTest {

    private static Intent launchIntent(String recordId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BtsAudioRecordActivity.launch(from, recordId, 0, null, null, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BtsAudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void recordsTheOrderAndKeepsTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        BtsAudioRecordActivity page = Robolectric.buildActivity(BtsAudioRecordActivity.class,
                launchIntent("1001")).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.area_tips).getVisibility());
        assertEquals(app.getString(R.string.bts_audioevidence_record_tips1),
                ((TextView) page.findViewById(R.id.bts_recorder_info_title)).getText().toString());
        assertEquals(app.getString(R.string.bts_audioevidence_record_start),
                ((TextView) page.findViewById(R.id.bts_record_btn_tv)).getText().toString());

        page.findViewById(R.id.bts_record_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.bts_audioevidence_recording),
                ((TextView) page.findViewById(R.id.bts_record_status_main)).getText().toString());

        RecordDbHelper db = new RecordDbHelper(app);
        db.open();
        try {
            assertEquals(1, db.countOrderId("1001"));
            assertEquals(0, db.countOrderId("1002"));
        } finally {
            db.close();
        }
    }

    @Test
    public void aTapAfterSomeSecondsFinishesTheRecording() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BtsAudioRecordActivity page = Robolectric.buildActivity(BtsAudioRecordActivity.class,
                launchIntent("1003")).setup().get();
        page.findViewById(R.id.bts_record_btn).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // the button takes no second tap within 400 ms of wall-clock time
        Thread.sleep(500);
        page.findViewById(R.id.bts_record_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.bts_record_status_finished),
                ((TextView) page.findViewById(R.id.bts_record_status_main)).getText().toString());
    }

    @Test
    public void withoutAnOrderThePageCloses() {
        BtsAudioRecordActivity page = Robolectric.buildActivity(BtsAudioRecordActivity.class,
                launchIntent(null)).create().get();
        assertTrue(page.isFinishing());
    }
}
