/*
 * Calls ReportHistoryEntry's static entry points against the local backend's ShellArea.
 * getSimpleOrderInfo reports through a callback recorder, and showReportedList fires an intent,
 * which the Robolectric application shadow captures and the walker then opens so the list's texts
 * can be checked. Result keeps whichever of success or failure arrives, and its await polls for
 * that outcome while draining the main looper between sleeps. The order id picks the case: one
 * order is expected to have two reports, and another is expected to fail with ReportException.
 */
package com.didi.sdk.keyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.didi.passenger.backend.BackendArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.ShellArea;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.keyreport.history.ReportHistoryEntry;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.history.SimpleOrderInfo;
import com.didi.sdk.keyreport.history.SimpleOrderInfoCallBack;
import com.didi.sdk.keyreport.ui.historylist.ReportedListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * An order's road-event reports. The report count comes from the report service through
 * ReportHistoryEntry, and the reported list opens and shows each report; an order without reports
 * answers "empty".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportHistoryTest {

    @Before
    public void startBackend() {
        LocalBackend.start(new BackendArea[]{new ShellArea()});
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Recorder for one request: exactly one of info or error is expected to be set once the answer
     * arrives.
     */
    private static final class Result implements SimpleOrderInfoCallBack {
        SimpleOrderInfo info;
        Exception error;

        @Override
        public void onSuccess(SimpleOrderInfo info) {
            this.info = info;
        }

        @Override
        public void onFailure(Exception e) {
            this.error = e;
        }

        void await() throws InterruptedException {
            // At most 250 rounds of 20 ms, about five seconds, ending at the first outcome; on
            // timeout it returns quietly, so callers must assert on info and error themselves.
            for (int i = 0; i < 250 && info == null && error == null; i++) {
                // The looper is drained before sleeping so that a callback posted to the main
                // thread can run inside the wait.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void reportedOrderShowsItsReports() throws Exception {
        AppWalker walker = new AppWalker(5_000, System.out::println);
        Application app = walker.application();
        ReportHistoryParameter parameter = new ReportHistoryParameter(app, "keyreport-demo-order", "imei-1");
        parameter.orderAddressStart = "天安门";
        parameter.orderAddressEnd = "王府井";
        parameter.productName = "快车";

        Result result = new Result();
        ReportHistoryEntry.getSimpleOrderInfo(parameter, result);
        result.await();
        assertNull("failed: " + result.error, result.error);
        assertNotNull("no answer", result.info);
        // The demo order is expected to have two reports.
        assertEquals(2, result.info.count);
        // The start address comes back as it was set on the parameter.
        assertEquals("天安门", result.info.orderAddressStart);

        ReportHistoryEntry.showReportedList(parameter);
        // getNextStartedActivity takes the intent that showReportedList fired without launching
        // it; the walk below is what opens the list.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no list opened", started);
        assertEquals(ReportedListActivity.class.getName(), started.getComponent().getClassName());

        Activity shown = walker.walk(started);
        assertNotNull(shown);
        List<String> texts = AppWalker.visibleTexts(shown);
        assertTrue("texts: " + texts, texts.contains("道路拥堵"));
        assertTrue("texts: " + texts, texts.contains("封路施工"));
        // The product name from the parameter shows in the list too.
        assertTrue("texts: " + texts, texts.contains("快车"));
        AppWalker.screenshot(shown, "ReportedList");
    }

    @Test
    public void orderWithoutReportsIsEmpty() throws Exception {
        AppWalker walker = new AppWalker(3_000, null);
        ReportHistoryParameter parameter = new ReportHistoryParameter(walker.application(), "order-none", "imei-1");
        Result result = new Result();
        ReportHistoryEntry.getSimpleOrderInfo(parameter, result);
        result.await();
        assertNull(result.info);
        // The failure must be the module's own ReportException and not, for example, an
        // IOException.
        assertTrue("error: " + result.error, result.error instanceof ReportException);
    }
}
