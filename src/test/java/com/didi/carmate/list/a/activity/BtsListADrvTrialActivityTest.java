/*
 * Opens the driver trial list by page-tag redirect, with fixed start and destination coordinates,
 * against a fresh CarmateFeaturesArea backend for each test. setUp also sets the framework's
 * static context by reflection and initialises the config store. The destination latitude is the
 * only value the tests vary: 39.91 yields orders, while an empty value leaves the page on its
 * error view. Leaving is checked by pressing back, which raises a dialog instead of finishing, and
 * then dismissing it through the negative button.
 */
package com.didi.carmate.list.a.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.didi.carmate.list.R;
import com.didi.carmate.list.router.ListRouterService;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.CarmateFeaturesArea;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The page tag /beatles/driver_trial_list (ListRouterService) opens the trial list of a driver not yet
 * registered: the passengers' orders to the destination the backend answers; leaving asks to register first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsListADrvTrialActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new CarmateFeaturesArea());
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
     * Same polling as the list test: up to 200 rounds of idling, checking the texts and sleeping
     * 25 ms, returning true as soon as the text is visible.
     */
    private static boolean settle(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (AppWalker.visibleTexts(page).contains(text)) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /**
     * Only to_lat comes from the caller; the other five values fix the trip's coordinates and
     * names.
     */
    private static BtsListADrvTrialActivity open(String toLat) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new ListRouterService().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("from_lat", "40.07");
        params.put("from_lng", "116.33");
        params.put("from_name", "回龙观");
        params.put("to_lat", toLat);
        params.put("to_lng", "116.46");
        params.put("to_name", "国贸");
        DispatchRouter.getInstance().redirect(from, "/beatles/driver_trial_list", params);
        // As in the regular list test, the looper is idled before the started intent is read from
        // the application's shadow.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        return Robolectric.buildActivity(BtsListADrvTrialActivity.class, intent).setup().get();
    }

    @Test
    public void routeShowsOrdersAndLeavingAsksToRegister() throws InterruptedException {
        BtsListADrvTrialActivity page = open("39.91");
        assertTrue(LocalBackend.log().toString(), settle(page, "小王"));
        assertTrue(AppWalker.visibleTexts(page).contains("认证车主后即可邀请顺路乘客"));
        assertFalse(AppWalker.visibleTexts(page).contains("小李"));

        // Back does not finish the page; it shows an AlertDialog, and the page stays open until
        // the negative button is tapped.
        page.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertFalse(page.isFinishing());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noDestinationShowsTheError() throws InterruptedException {
        // An empty destination latitude gives no text to wait for, so the loop idles a fixed 40
        // rounds of 25 ms (about 1 s) before checking the net-state view.
        BtsListADrvTrialActivity page = open("");
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.bts_list_net_state_view).getVisibility());
        assertFalse(AppWalker.visibleTexts(page).contains("小王"));
    }
}
