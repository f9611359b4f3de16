/*
 * Runs the passenger's super-carpool trip detail under Robolectric, against a local backend whose
 * DetailArea the test keeps so it can read and change the backend's order record. open() launches
 * the page through its launcher, checks that the intent names the page's class, builds the page
 * and waits a fixed time. The first test checks the texts and counts map markers at the order's
 * pick-up and drop-off coordinates. The second test edits the stored order and posts refresh
 * events for two passengers to see which one reloads the page.
 */
package com.didi.carmate.detail.spr.psg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.gear.login.LoginHelper;
import com.didi.common.map.model.Marker;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passenger side: the super-carpool trip detail opens by name (SprPsgDetailActivity.start with the order id,
 * no route names it) and shows the trip the backend answers, with the pick-up and drop-off on the map and, while
 * the driver comes, the driver's car (trip sync) at the pick-up point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprPsgDetailActivityTest {

    /**
     * Kept as a field so tests can read the order's coordinates and edit its stored fields.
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

    @Test
    public void showsTripWithItsPointsAndTheCar() throws InterruptedException {
        SprPsgDetailActivity page = open();
        List<String> texts = AppWalker.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Driver on the way"));
        assertTrue(texts.toString(), texts.contains("Wangjing SOHO"));
        assertTrue(texts.toString(), texts.contains("Jing A-12345"));

        // The coordinates come from the backend's own order record, so the marker check follows
        // whatever points DetailArea holds.
        JsonObject order = area.order(DetailArea.FIRST_ORDER);
        BtsMapView mapView = page.findViewById(R.id.page_map_view);
        // All markers on the page's map, whatever they stand for; they are matched to points by
        // position only.
        List<Marker> markers = mapView.getMap().getMarkers();
        int atDropOff = countAt(markers, order.get("to_lat").getAsDouble(), order.get("to_lng").getAsDouble());
        int atPickUp = countAt(markers, order.get("from_lat").getAsDouble(), order.get("from_lng").getAsDouble());
        assertTrue("no drop-off marker: " + markers, atDropOff > 0);
        // the pick-up point, drawn like the drop-off, and the car that trip sync puts there while the driver comes
        assertEquals(atDropOff + 1, atPickUp);
    }

    /** A refresh event reloads the page only when it names this passenger. */
    @Test
    public void refreshEventOfThisPassengerReloads() throws InterruptedException {
        SprPsgDetailActivity page = open();
        // Changed on the backend's order before any event is posted, so any reload would see the
        // passenger as arrived; only the event that names this passenger should cause one.
        area.order(DetailArea.FIRST_ORDER).addProperty("psg_arrived", true);

        OrderRouteEvents.RefreshDetailEvent other = new OrderRouteEvents.RefreshDetailEvent();
        other.psgId = "another passenger";
        EventBusHelper.getInstance().post(other);
        waitForAnswer();
        // Checked after the full fixed wait, so a reload caused by the other passenger's event
        // would have had time to show.
        assertFalse(AppWalker.visibleTexts(page).contains("You are at the pick-up point"));

        OrderRouteEvents.RefreshDetailEvent mine = new OrderRouteEvents.RefreshDetailEvent();
        // The logged-in user's uid names this passenger.
        mine.psgId = LoginHelper.getInstance().getUid();
        EventBusHelper.getInstance().post(mine);
        waitForAnswer();
        List<String> texts = AppWalker.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("You are at the pick-up point"));
        assertFalse(texts.toString(), texts.contains("I am at the pick-up point"));
    }

    private SprPsgDetailActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SprPsgDetailActivity.LAUNCHER.start(from,
                new Intent().putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER));
        Intent started = shadowOf(from).getNextStartedActivity();
        // The launcher must name this activity's class explicitly; no route is involved.
        assertEquals(SprPsgDetailActivity.class.getName(), started.getComponent().getClassName());
        SprPsgDetailActivity page = Robolectric.buildActivity(SprPsgDetailActivity.class, started).setup().get();
        waitForAnswer();
        return page;
    }

    /**
     * Counts markers within 1e-6 degrees of both the given latitude and longitude, and skips
     * markers with no position. For example, markers at the pick-up, the pick-up again and the
     * drop-off give 2 for the pick-up point and 1 for the drop-off, which is the relation the
     * first test asserts.
     */
    private static int countAt(List<Marker> markers, double lat, double lng) {
        int n = 0;
        for (Marker m : markers) {
            if (m.getPosition() != null && Math.abs(m.getPosition().latitude - lat) < 1e-6
                    && Math.abs(m.getPosition().longitude - lng) < 1e-6) {
                n++;
            }
        }
        return n;
    }

    /**
     * Always runs all 20 rounds, about 1 s of real sleep and 2 s of looper time, and never fails
     * on its own.
     */
    private static void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
