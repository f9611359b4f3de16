package com.didi.carmate.common.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Operation page: BtsTransOperationActivity.start opens the transparent operation page for a
 * token, which shows the operation's web content in a full-screen dialog and closes with it; a newer
 * page of the same token closes the older one.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsTransOperationActivityTest {

    @Test
    public void theOperationPageShowsItsContentAndClosesWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8080/beatles/op/safe_board";
        BtsTransOperationActivity.start(app, "20043", url);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BtsTransOperationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));

        ActivityController<BtsTransOperationActivity> first =
                Robolectric.buildActivity(BtsTransOperationActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(first.get().isFinishing());

        // the same token again: the older page goes
        ActivityController<BtsTransOperationActivity> second =
                Robolectric.buildActivity(BtsTransOperationActivity.class, new Intent(started)).setup();
        assertTrue(first.get().isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(second.get().isFinishing());
    }
}
