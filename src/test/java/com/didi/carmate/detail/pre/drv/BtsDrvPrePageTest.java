/*
 * Opens the detail activity directly with target 4, the first order id and a route id against a
 * local backend, and checks the driver's pre-order page. It covers the passenger trip shown, the
 * single invite request the button sends, and the retry after a failed load. waitFor polls the
 * visible texts, count tallies backend log lines that contain a path, and inviteButton finds the
 * status button, so each step is checked both on screen and in the backend calls.
 */
package com.didi.carmate.detail.pre.drv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.pre.drv.v.v.BtsPreStatusButton;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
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
 * The driver's side of a pre-order: the detail host opened for an invite (TARGET 4, no pack) builds
 * BtsDrvPreBizCTraceTimeImpl, which loads the passenger's order from the local backend (api/invite/driver/getinfo);
 * the bottom button invites the passenger (api/invite/driver/create) and the page then shows the kept invite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDrvPrePageTest {

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * The intent is built straight for BtsDetailPageActivity without any router. Target 4, the
     * first order id and route id r5001 are passed as extras for the page to read.
     */
    private static BtsDetailPageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailPageActivity.class)
                .putExtra(BtsDetailLauncher.KEY_TARGET, 4)
                .putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER)
                .putExtra(BtsDetailLauncher.KEY_ROUTE_ID, "r5001");
        return Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 rounds (a 50 ms sleep plus 100 ms of looper time each) for an exact match
     * among the visible texts. It then asserts the match, with the backend log in the failure
     * message, and returns the last texts read.
     */
    private static List<String> waitFor(BtsDetailPageActivity page, String text) throws InterruptedException {
        List<String> texts = AppWalker.visibleTexts(page);
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = AppWalker.visibleTexts(page);
        }
        assertTrue(text + " not shown; texts: " + texts + "; backend: " + LocalBackend.log(), texts.contains(text));
        return texts;
    }

    /**
     * Counts log lines that contain the path, one per line however often the path appears in it. A
     * line for a longer path that contains this one is counted too.
     */
    private static int count(String path) {
        int n = 0;
        for (String line : LocalBackend.log()) {
            n += line.contains(path) ? 1 : 0;
        }
        return n;
    }

    private static View inviteButton(BtsDetailPageActivity page) {
        // get(0) takes the first shown status button and throws IndexOutOfBoundsException if none
        // is shown.
        return AppWalker.findShown(page, BtsPreStatusButton.class.getName()).get(0);
    }

    @Test
    public void invitesThePassengerAndKeepsTheInvite() throws InterruptedException {
        BtsDetailPageActivity page = open();
        List<String> texts = waitFor(page, "Passenger Li needs a ride");
        assertTrue(texts.toString(), texts.contains("Xierqi Subway Station"));
        // Loading the page alone sends no create request.
        assertEquals(0, count("api/invite/driver/create"));

        inviteButton(page).performClick();
        waitFor(page, "Invited, waiting for the passenger");
        assertEquals(1, count("api/invite/driver/create"));

        // the kept invite disables the button: another tap sends nothing
        inviteButton(page).performClick();
        // A full second of looper time gives any second request room to be sent and logged before
        // the count is read again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, count("api/invite/driver/create"));
        // The page must still be open after the ignored second tap.
        assertFalse(page.isFinishing());
    }

    @Test
    public void unreachableBackendShowsRetryThatLoadsThePage() throws InterruptedException {
        // The backend is stopped before the page opens, so the first load fails and the error view
        // should appear. It is polled the same way as in waitFor, but on isShown.
        LocalBackend.stop();
        BtsDetailPageActivity page = open();
        View error = page.findViewById(R.id.err_view);
        for (int i = 0; i < 100 && !error.isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("no net error shown; texts: " + AppWalker.visibleTexts(page), error.isShown());

        // A fresh area is started before the tap on the error view, so the reload that follows can
        // succeed and show the trip.
        LocalBackend.start(new DetailArea());
        error.performClick();
        waitFor(page, "Passenger Li needs a ride");
    }
}
