/*
 * Runs the passenger's invite confirmation page against the local backend, with the same setup as
 * the pack page test. Each test gets its own backend, AppContext is injected by reflection, and
 * the config store is initialised. openInvite launches the page and waits until the invitation,
 * the pickup name and the driver name are all visible. Buttons are found by their shown text,
 * either in the page or in a dialog, and clicked. Outcomes are checked on the visible texts and on
 * the backend's request log.
 */
package com.didi.carmate.detail.pre.psg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.detail.action.BtsDetailLauncher;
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
 * The passenger's side: the detail host opened to confirm a driver's invite (TARGET 3, the passenger's order
 * and the invite) builds BtsPsgPreBizCTraceTimeImpl, which loads the invitation from the local backend
 * (api/invite/passenger/getinfo) into the order card; accepting sends api/invite/passenger/accept and the reloaded
 * page shows the kept answer. Declining asks first (the answer's reject_alert) and is sent only once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPsgPrePageTest {

    @Before
    public void setUp() throws Exception {
        // Must run before openInvite, because its setup() sends the getinfo request.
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
     * Launches with the order id, invite id and driver route id from DetailArea, and fails unless
     * the loaded card is showing, so callers start from the buttons.
     */
    private BtsDetailPageActivity openInvite() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailPageActivity.class)
                .putExtra(BtsDetailLauncher.KEY_TARGET, 3)
                .putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER)
                .putExtra(BtsDetailLauncher.KEY_INVITE_ID, DetailArea.PSG_INVITE_ID)
                .putExtra(BtsDetailLauncher.KEY_DRIVER_ROUTE_ID, DetailArea.PSG_INVITE_ROUTE);
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
        // waitFor only guarantees the headline; the pickup and driver names are checked on the
        // same snapshot of texts.
        List<String> texts = waitFor(page, "Driver Wang invites you to ride along");
        assertTrue(texts.toString(), texts.contains("Wangjing SOHO") && texts.contains("Driver Wang"));
        return page;
    }

    /**
     * Up to 100 rounds, each a 50 ms real sleep plus 100 ms of main looper time, ending with an
     * assertion that carries the texts and the backend log.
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

    /** A shown text view of the page (inPage) or of a dialog over it (!inPage). */
    private static TextView shown(BtsDetailPageActivity page, String text, boolean inPage) {
        for (View v : AppWalker.findShown(page, TextView.class.getName())) {
            if (text.contentEquals(((TextView) v).getText())
                    && (v.getRootView() == page.getWindow().getDecorView()) == inPage) {
                return (TextView) v;
            }
        }
        // With no match the result is null, so a chained performClick on a missing text ends the
        // test with a NullPointerException.
        return null;
    }

    @Test
    public void acceptingTheInviteSendsItAndShowsTheAnswer() throws InterruptedException {
        BtsDetailPageActivity page = openInvite();
        shown(page, "Accept", true).performClick();

        List<String> texts = waitFor(page, "You accepted the invitation");
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("api/invite/passenger/accept"));
        // Once answered, the page no longer offers either button.
        assertFalse(texts.toString(), texts.contains("Accept") || texts.contains("Decline"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void decliningAsksFirstAndSendsOnlyOnceConfirmed() throws InterruptedException {
        BtsDetailPageActivity page = openInvite();
        shown(page, "Decline", true).performClick();
        // Lets the click's posted work run so the reject alert is showing before its buttons are
        // looked up.
        ShadowLooper.idleMainLooper();
        TextView keep = shown(page, "Keep it", false);
        assertNotNull("no reject alert; texts: " + AppWalker.visibleTexts(page), keep);
        // Keeping the invite closes the alert; after a second of looper time, no reject request
        // may appear in the log.
        keep.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(LocalBackend.log().toString().contains("api/invite/passenger/reject"));

        // Second round: the page still offers Decline, and this time confirming in the alert sends
        // the rejection.
        shown(page, "Decline", true).performClick();
        ShadowLooper.idleMainLooper();
        shown(page, "Yes, decline", false).performClick();
        waitFor(page, "You declined the invitation");
        assertTrue(LocalBackend.log().toString().contains("api/invite/passenger/reject"));
    }
}
