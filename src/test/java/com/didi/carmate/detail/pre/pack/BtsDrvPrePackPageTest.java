/*
 * Drives the driver's pack invite page end to end under Robolectric against the in-process local
 * backend. A fresh backend is started before each test and stopped after it. setUp also injects
 * the Robolectric application into AppContext's static field and initialises the config store
 * before any page is built. openPack launches the page with the pack extras and polls until the
 * pack headline shows. The tests then check the visible texts and the backend's request log to see
 * what was loaded and what was sent.
 */
package com.didi.carmate.detail.pre.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.didi.carmate.detail.R;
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
 * The driver's pack of passengers: the detail host opened for an invite (TARGET 4) of a pack order builds
 * BtsDrvPrePackBizC, which loads the pack from the local backend (api/invite/driver/getpackinfo) and shows it; the
 * bottom button invites the whole pack (api/invite/driver/invitepack).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDrvPrePackPageTest {

    @Before
    public void setUp() throws Exception {
        // Started before openPack, because the page's first request goes out during setup(). A new
        // DetailArea per test keeps each test's backend data separate.
        LocalBackend.start(new DetailArea());
        // The static appContext field is written by reflection, with a null target because it is
        // static, so page code that reaches the application through AppContext gets the
        // Robolectric one.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        // Stopped after each test so the next setUp starts a backend of its own.
        LocalBackend.stop();
    }

    /**
     * Returns only once "2 passengers on your way" is visible, so callers tap the bottom button on
     * a loaded pack; the test fails otherwise.
     */
    private BtsDetailPageActivity openPack() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailPageActivity.class)
                .putExtra(BtsDetailLauncher.KEY_TARGET, 4)
                .putExtra(BtsDetailLauncher.KEY_PACKAGE_ORDER, true)
                .putExtra(BtsDetailLauncher.KEY_ROUTE_ID, DetailArea.PACK_ROUTE)
                .putExtra(BtsDetailLauncher.KEY_PACKAGE_OID, DetailArea.PACK_ID);
        // setup() takes the activity through create, start and resume; the backend answer comes
        // later, hence the wait.
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
        waitFor(page, "2 passengers on your way");
        return page;
    }

    /**
     * Polls up to 100 rounds; each round sleeps 50 ms of real time so the backend answer can
     * arrive, idles the main looper by 100 ms so posted callbacks run, then rereads the texts. In
     * the worst case that is about 5 s of sleep before the assertion fails; returns the last texts
     * read.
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
     * Finds a shown button with this label whose root is not the activity's decor view, so it lies
     * in a dialog or other window over the page; returns null when there is none, which is how a
     * closed dialog is asserted.
     */
    private static Button dialogButton(BtsDetailPageActivity page, String text) {
        for (View v : AppWalker.findShown(page, Button.class.getName())) {
            if (text.equals(((Button) v).getText().toString()) && v.getRootView() != page.getWindow().getDecorView()) {
                return (Button) v;
            }
        }
        return null;
    }

    @Test
    public void packInviteShowsThePack() throws InterruptedException {
        BtsDetailPageActivity page = openPack();
        assertFalse(page.isFinishing());
        // The log records the paths requested, so finding getpackinfo shows the pack came from the
        // backend.
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("api/invite/driver/getpackinfo"));
    }

    @Test
    public void firstInviteExplainsPackingOnceThenInvites() throws InterruptedException {
        BtsDetailPageActivity page = openPack();
        View invite = page.findViewById(R.id.bts_pack_bottom_btn);

        // the first tap explains packing (counted when shown): closing it sends nothing
        invite.performClick();
        // Runs the click's posted work so the guide dialog exists before it is searched for.
        ShadowLooper.idleMainLooper();
        Button guideButton = dialogButton(page, "Invite both");
        assertTrue("no packing guide; texts: " + AppWalker.visibleTexts(page), guideButton != null);
        // The guide is closed through its "×" text rather than "Invite both", so it goes away
        // without inviting; every shown view with that text is clicked.
        for (View v : AppWalker.findShown(page, android.widget.TextView.class.getName())) {
            if ("×".contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
        // One second of looper time lets any request the close might post reach the log before it
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(LocalBackend.log().toString().contains("invitepack"));

        // the guide was shown once: the next tap invites the pack at once
        invite.performClick();
        waitFor(page, "Invited, waiting for the passengers");
        // A null here means the guide did not come back on the second tap.
        assertEquals(null, dialogButton(page, "Invite both"));
        assertTrue(LocalBackend.log().toString().contains("api/invite/driver/invitepack"));
    }
}
