/*
 * Runs the driver's super-carpool detail page end to end under Robolectric, against a local
 * backend that each test starts and stops. Both tests go through open(), which launches the page
 * the way the app does and returns once the first answer is on screen. The second test then grants
 * location, taps the bottom button and waits for the reloaded label. Texts are read with
 * AppWalker.visibleTexts, and every wait mixes real sleeps with main-looper idling.
 */
package com.didi.carmate.detail.spr.drv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.framework.AppContext;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Driver side: SprDrvDetailActivity.start(context, intent) opens the driver's super-carpool trip of a route; the
 * page shows the trip the backend answers (orderapi/spr/driver/getdetail), and "at the pick-up point" is written
 * (orderapi/spr/driver/arrivestation) and the reloaded trip offers the next step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprDrvDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        // AppContext keeps the application in a private static field, so it is set through
        // reflection with a null target; code that reads it then gets the Robolectric application.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    private static SprDrvDetailActivity open() throws InterruptedException {
        // This launcher activity only records the intent: Robolectric does not open the page from
        // start(), so the intent is read back from this activity's shadow and used to build the
        // page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SprDrvDetailActivity.Companion.start(from,
                new Intent().putExtra(BtsDetailLauncher.KEY_ROUTE_ID, DetailArea.SPR_DRV_ROUTE));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        SprDrvDetailActivity page = Robolectric.buildActivity(SprDrvDetailActivity.class, intent).setup().get();
        // Returns once the passenger name is visible or the wait runs out; a timeout is not an
        // error here, and the callers' assertions catch it.
        waitFor(page, "Passenger Li");
        return page;
    }

    @Test
    public void showsTheTripOfTheRoute() throws InterruptedException {
        List<String> texts = AppWalker.visibleTexts(open());
        assertTrue(texts.toString(), texts.contains("Passenger Li"));
        assertTrue(texts.toString(), texts.contains("Xierqi Subway Station"));
        assertTrue(texts.toString(), texts.contains("Wangjing SOHO"));
        assertTrue(texts.toString(), texts.contains("At the pick-up point"));
    }

    @Test
    public void arrivingAtThePickupIsKeptAndTheTripMovesOn() throws InterruptedException {
        // Granted before the page is built, so the permission is in place from the page's creation
        // onward.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SprDrvDetailActivity page = open();
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The button is looked up inside the spr_drv_detail_bottom container rather than from the
        // window root.
        TextView button = page.findViewById(R.id.spr_drv_detail_bottom).findViewById(R.id.bottom_btn);
        button.performClick();
        waitFor(page, "Arrived at the destination");
        List<String> texts = AppWalker.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Arrived at the destination"));
        assertFalse(texts.toString(), texts.contains("At the pick-up point"));
    }

    /**
     * Polls for up to 60 rounds. Each round sleeps 50 ms of real time, so other threads can
     * progress, then runs the main-looper tasks due within the next 100 ms of looper time. At most
     * that is about 3 s of sleep and 6 s of looper time. It stops at the first round where the
     * text is visible and never fails on its own.
     */
    private static void waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 60 && !AppWalker.visibleTexts(page).contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
