/*
 * Drives the driving-report page end to end through Robolectric against an in-process backend.
 * Each test starts the backend before it runs and stops it after, and points the framework's
 * static application context at the Robolectric application by reflection. The open helper
 * launches the page from a throwaway activity, polls its visible texts until an awaited string
 * shows, then taps the header's left image and checks that the page finishes. A third test binds a
 * hand-built JSON detail straight into the report content view and checks its layout with no
 * backend involved.
 */
package com.didi.carmate.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.detail.R;
import com.didi.carmate.detail.drv.v.v.BtsDetailDrivingReportContent;
import com.didi.carmate.detail.net.model.BtsDrivingReportModel;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BtsDrivingReportActivity.start(context, routeId, orderId) opens a driver's driving report; the page loads the
 * order's report from the local backend (orderapi/base/driver/drivingreport) and lists the trip's route and its
 * driving behaviour and, in the home page's title row, the safety centre; an unknown order shows the backend's
 * message in the error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDrivingReportActivityTest {

    /**
     * Starts a fresh DetailArea backend for each test; the reflection writes the static
     * AppContext.appContext field (the null target works because the field is static) so framework
     * code reading it gets the Robolectric application.
     */
    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        // Stopping here lets the next test's setUp start its own backend.
        LocalBackend.stop();
    }

    /**
     * Returns the last texts read whether or not awaited ever appeared, so callers do their own
     * assertions and get the whole list in the failure message; the route id is always 7001.
     */
    private static List<String> open(String orderId, String awaited) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent from the caller, and the shadow records it instead of
        // launching, so the intent is fetched and the page is built from it by hand.
        BtsDrivingReportActivity.start(from, "7001", orderId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Activity page = Robolectric.buildActivity(BtsDrivingReportActivity.class, intent).setup().get();
        List<String> texts = AppWalker.visibleTexts(page);
        // Polls for up to 100 rounds: each round sleeps 50 ms so the backend's answer can arrive
        // off the main thread, then runs main-looper tasks due within 100 ms of virtual time,
        // giving up after about 5 s.
        for (int i = 0; i < 100 && !texts.contains(awaited); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = AppWalker.visibleTexts(page);
        }
        // This tap runs on every open, so each test also checks that the header's left image
        // closes the page.
        page.findViewById(R.id.bts_driving_header_left_image).performClick();
        assertTrue(page.isFinishing());
        return texts;
    }

    @Test
    public void reportShowsTheTripsRouteAndBehaviour() throws InterruptedException {
        // FIRST_ORDER is an order the DetailArea backend holds; the wait ends once the behaviour
        // label appears.
        List<String> texts = open(DetailArea.FIRST_ORDER, "Hard braking");
        assertTrue(texts.toString(), texts.contains("Xierqi Subway Station"));
        assertTrue(texts.toString(), texts.contains("Wangjing SOHO"));
        assertTrue(texts.toString(), texts.contains("0 times"));
        assertTrue(texts.toString(), texts.contains("Safe driving"));
        // The home page's title row (HomepageCardProvider) lists the answer's safety_center.
        assertTrue(texts.toString(), texts.contains("Safety centre"));
    }

    @Test
    public void unknownOrderShowsTheBackendsMessage() throws InterruptedException {
        // 9999 is an order id the backend does not hold, and the awaited text is the backend's
        // message itself, so the assertion below fails only if the wait ran out.
        List<String> texts = open("9999", "order not found");
        assertTrue(texts.toString(), texts.contains("order not found"));
    }

    @Test
    public void aColumnWithoutANameStartsItsTitleAtTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view is built on a plain activity; bindDetail takes a model that Gson parses
        // from JSON with one column that has no name and a single title entry.
        BtsDetailDrivingReportContent content = new BtsDetailDrivingReportContent(activity);
        content.bindDetail(new Gson().fromJson("{\"columns\":[{\"content_list\":[{\"title\":{\"message\":\"Keep your distance\"}}]}]}",
                BtsDrivingReportModel.Detail.class));
        // Measures exactly 720 by 1000 px and lays out at the origin so child positions are final;
        // at xhdpi, 720 px is the 360dp screen width.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1000);
        View title = content.getChildAt(0);
        // With nothing placed above it, the title's top equals its own top margin; any view laid
        // out above it would push it lower.
        assertEquals(((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin, title.getTop());
    }
}
