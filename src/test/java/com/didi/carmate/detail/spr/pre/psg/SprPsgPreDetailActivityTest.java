/*
 * Runs the passenger's super-carpool pre-order page under Robolectric, against a local backend
 * built on a DetailArea that the test keeps so it can read what the backend stored. start() builds
 * the page for one route and waits a fixed time for the first answer. The first test taps accept,
 * checks the stored route, then pauses and resumes the page so it reloads. The second test posts
 * enter events on the event bus and checks whether the page finishes.
 */
package com.didi.carmate.detail.spr.pre.psg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pre-order: the passenger's super-carpool pre-order page, started by name as the manifest declares it,
 * shows the invitation that the backend answers; accepting it (InviteDrvFunc) is kept by the backend and the
 * page reloads without the button once back in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprPsgPreDetailActivityTest {

    /**
     * Kept as a field so a test can query the backend's stored state, such as the route recorded
     * as accepted for an order.
     */
    private final DetailArea area = new DetailArea();

    @Before
    public void setUp() {
        LocalBackend.start(area);
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive lifecycle steps such as
     * pause and resume; setup() has already run create, start and resume.
     */
    private static ActivityController<SprPsgPreDetailActivity> start(String routeId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprPsgPreDetailActivity.class)
                .putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.SPR_PRE_ORDER)
                .putExtra(BtsDetailLauncher.KEY_ROUTE_ID, routeId);
        ActivityController<SprPsgPreDetailActivity> page = Robolectric.buildActivity(SprPsgPreDetailActivity.class, intent).setup();
        waitForAnswer();
        return page;
    }

    @Test
    public void showsInvitationAndAcceptsIt() throws InterruptedException {
        ActivityController<SprPsgPreDetailActivity> page = start(DetailArea.SPR_PRE_ROUTE);
        List<String> texts = AppWalker.visibleTexts(page.get());
        assertTrue(texts.toString(), texts.contains("Xierqi Station"));
        assertTrue(texts.toString(), texts.contains("Driver Li"));
        assertTrue(texts.toString(), texts.contains("Accept the invitation"));

        page.get().findViewById(R.id.spr_psg_pre_bottom_btn).performClick();
        waitForAnswer();
        // The backend must have recorded the accepted route under the pre-order's id before the
        // page is brought back to the front.
        assertEquals(DetailArea.SPR_PRE_ROUTE, area.sprAcceptedRoute(DetailArea.SPR_PRE_ORDER));

        // Pausing and resuming brings the page back to the front, and the wait after it lets the
        // reload land before the button is checked.
        page.pause().resume();
        waitForAnswer();
        texts = AppWalker.visibleTexts(page.get());
        assertFalse(texts.toString(), texts.contains("Accept the invitation"));
    }

    @Test
    public void entersTripDetailOfItsRouteOnly() throws InterruptedException {
        SprPsgPreDetailActivity activity = start(DetailArea.SPR_PRE_ROUTE).get();
        OrderRouteEvents.EnterEvent other = new OrderRouteEvents.EnterEvent();
        // The event's orderId carries a route id here; an id other than the page's route must
        // leave the page open.
        other.orderId = "r9";
        EventBusHelper.getInstance().post(other);
        assertFalse(activity.isFinishing());

        OrderRouteEvents.EnterEvent same = new OrderRouteEvents.EnterEvent();
        same.orderId = DetailArea.SPR_PRE_ROUTE;
        EventBusHelper.getInstance().post(same);
        // Checked right after the post, with no looper idling in between.
        assertTrue(activity.isFinishing());
    }

    /**
     * Unlike a polling wait, this always runs all 20 rounds: about 1 s of real sleep and 2 s of
     * main-looper time, with no early exit and no failure of its own.
     */
    private static void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
