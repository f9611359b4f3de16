/*
 * Covers four safety flows. Foreground or background state is faked through the shadow
 * ActivityManager, and started activities are read back from the shadow application. The
 * safe-center cases parse one shared route-error message and search the intents the app started
 * for BtsTransOperationActivity. The verify cases open a card or a menu on a probe page and check
 * static isShowing flags, which tearDown clears because they outlive each test.
 */
package com.didi.carmate.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.operation.BtsTransOperationActivity;
import com.didi.carmate.common.push.model.BtsDrvVerifyPsgMsg;
import com.didi.carmate.common.push.model.BtsSafeCenterPushMsg;
import com.didi.carmate.common.push20.CustomActions;
import com.didi.carmate.common.push20.custom.BtsDrvVerifyPsgAction;
import com.didi.carmate.common.safe.verify.SafeVerifyState;
import com.didi.carmate.common.safe.verify.VerifyHelper;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * Safety pushes: a safe-center push about a route error opens the safe-center page
 * (BtsTransOperationActivity with the push's url) at once in the foreground, or when the app comes
 * back from the background; a driver-verify push (2.0 custom action) puts the verify card over the
 * current page; the 1.0 driver-verify message shows its menu with the push's text.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyPushTest {

    /**
     * Empty host page; building it in the background case is how the test brings the app back.
     */
    public static class VerifyProbeActivity extends FragmentActivity {
    }

    /**
     * Route-error message shared by both safe-center tests; its url must reach the opened page and
     * its change_text becomes the message content.
     */
    private static final String ROUTE_PUSH = "{\"message_info\":{\"type\":1,\"data\":{\"order_id\":\"3001\","
            + "\"use_safe_bod\":0,\"url\":\"https://127.0.0.1/beatles/safety/route\",\"change_text\":\"行程偏离\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the order's notices are fetched with the common params (city)
        MisConfigStore.getInstance().init(app);
    }

    /**
     * Both flags are static and get set while a card or menu shows, so they are reset after each
     * test to keep the next one independent.
     */
    @After
    public void tearDown() {
        SafeVerifyState.isShowing = false;
        VerifyHelper.isShowing = false;
    }

    /**
     * Replaces the process list with one entry for this app's package, marked foreground or
     * cached; the safe-center tests use it to put the app in front or behind.
     */
    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Drains the started-activity queue until an intent for BtsTransOperationActivity turns up,
     * skipping all others, and returns null once the queue runs out. Every intent it reads is
     * consumed, so a later call only sees later starts.
     */
    private Intent nextSafeCenterPage() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && BtsTransOperationActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aRouteErrorPushOpensTheSafeCenterPage() {
        setForeground(true);
        BtsSafeCenterPushMsg msg = new Gson().fromJson(ROUTE_PUSH, BtsSafeCenterPushMsg.class);
        assertEquals("行程偏离", msg.getContent());
        // Given the application context rather than a page; the start is looked for after one idle
        // of the main looper.
        msg.executeExtraAction(app);
        ShadowLooper.idleMainLooper();

        Intent page = nextSafeCenterPage();
        assertNotNull(page);
        assertEquals("https://127.0.0.1/beatles/safety/route", page.getStringExtra("url"));
        // The token extra carries the push's ACTION_SAFE_CENTER constant.
        assertEquals(BtsSafeCenterPushMsg.ACTION_SAFE_CENTER, page.getStringExtra("token"));
    }

    @Test
    public void inTheBackgroundThePageWaitsForTheAppToComeBack() {
        setForeground(false);
        BtsSafeCenterPushMsg msg = new Gson().fromJson(ROUTE_PUSH, BtsSafeCenterPushMsg.class);
        msg.executeExtraAction(app);
        ShadowLooper.idleMainLooper();
        assertNull(nextSafeCenterPage());

        // the user comes back: a page of the app starts
        Robolectric.buildActivity(VerifyProbeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Once an activity of the app has been set up and the looper idled, the held-back page
        // starts with the same url.
        Intent page = nextSafeCenterPage();
        assertNotNull(page);
        assertEquals("https://127.0.0.1/beatles/safety/route", page.getStringExtra("url"));
    }

    @Test
    public void aDriverVerifyPushShowsTheVerifyCardOverThePage() {
        setForeground(true);
        VerifyProbeActivity page = Robolectric.buildActivity(VerifyProbeActivity.class).setup().get();
        // The 2.0 handler is called directly with its JSON payload and must report it handled.
        CustomActions.Handler handler = new BtsDrvVerifyPsgAction();
        assertTrue(handler.handle(page, "{\"order_id\":\"3002\",\"route_id\":\"r2\","
                + "\"verify_card_url\":\"https://127.0.0.1/beatles/safety/verify\"}"));
        ShadowLooper.idleMainLooper();

        Dialog card = ShadowDialog.getLatestDialog();
        assertNotNull(card);
        assertTrue(card.isShowing());
        assertTrue(SafeVerifyState.isShowing);

        // Dismissing the card must clear SafeVerifyState.isShowing once the looper has run.
        card.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(SafeVerifyState.isShowing);
    }

    @Test
    public void theDriverVerifyMessageShowsItsMenu() {
        // No foreground state is set here; the 1.0 message shows its menu on the page it is given.
        VerifyProbeActivity page = Robolectric.buildActivity(VerifyProbeActivity.class).setup().get();
        BtsDrvVerifyPsgMsg msg = new Gson().fromJson("{\"order_id\":\"3003\",\"change_text\":\"请核验乘客身份\","
                + "\"url\":\"https://127.0.0.1/beatles/safety/verify\"}", BtsDrvVerifyPsgMsg.class);
        assertEquals("请核验乘客身份", msg.getContent());
        msg.showMenu(page);
        ShadowLooper.idleMainLooper();

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        assertTrue(VerifyHelper.isShowing);
        assertEquals("请核验乘客身份", String.valueOf(shadowOf(menu).getMessage()));

        // The negative button closes the menu, and after idling VerifyHelper.isShowing must be
        // false.
        menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(VerifyHelper.isShowing);
    }
}
