/*
 * Runs the refund page against an in-process DetailArea backend held in a field, so the test can
 * read back the order the backend stores after the page reports the passenger. setUp starts the
 * backend and sets the framework's static application context by reflection, and the After method
 * stops it. The one test launches the page from a helper activity, waits for the passenger's name,
 * and checks the status and fare. It then taps the name, confirms the dialog, and polls the
 * backend's order until a reports array appears.
 */
package com.didi.carmate.detail.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BtsRequireRefundActivity.start(context, orderId) opens a driver's refund page for the order; it loads the
 * refund info from the local backend (orderapi/base/driver/getrefundinfo) and shows the status, the fare and the
 * passenger; tapping the passenger and confirming reports the passenger (orderapi/base/user/kefureport), which the
 * backend keeps with the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsRequireRefundActivityTest {

    /**
     * Kept so the test can inspect the order after the report is sent; a new area per test keeps
     * reports from leaking between tests.
     */
    private DetailArea area;

    @Before
    public void setUp() throws Exception {
        area = new DetailArea();
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and running 100 ms of main-looper work each round; it
     * returns the last texts seen even if text never appeared, leaving the check to the caller.
     */
    private static List<String> await(Activity page, String text) throws InterruptedException {
        List<String> texts = AppWalker.visibleTexts(page);
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = AppWalker.visibleTexts(page);
        }
        return texts;
    }

    @Test
    public void refundPageShowsTheOrderAndReportsThePassenger() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BtsRequireRefundActivity.start(from, DetailArea.FIRST_ORDER);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // The page is built from the captured intent, so the extras that start put on it reach the
        // activity.
        Activity page = Robolectric.buildActivity(BtsRequireRefundActivity.class, intent).setup().get();
        List<String> texts = await(page, "Passenger Li");
        assertTrue(texts.toString(), texts.contains("Request a refund"));
        assertTrue(texts.toString(), texts.contains("Driver on the way"));
        assertTrue(texts.toString(), texts.contains("32.5"));

        // Clicks every shown TextView whose text is exactly the passenger's name; contentEquals
        // compares the CharSequence, so styled text matches too.
        for (View v : AppWalker.findShown(page, TextView.class.getName())) {
            if ("Passenger Li".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // The tap is expected to raise an AlertDialog; the latest one is taken, and its positive
        // button sends the report.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report request finishes off the main thread, so the stored order is polled until it
        // gains a reports member, for at most 100 rounds.
        for (int i = 0; i < 100 && !area.order(DetailArea.FIRST_ORDER).has("reports"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The order's JSON is the failure message; 2001 must appear somewhere in the reports the
        // backend stored.
        assertTrue(area.order(DetailArea.FIRST_ORDER).toString(),
                area.order(DetailArea.FIRST_ORDER).getAsJsonArray("reports").toString().contains("2001"));
    }
}
