/*
 * Opens the super-carpool driver publish page the way the app does: through the dispatcher route,
 * with the page built from the intent that the route starts. The tests then poll the page until
 * the local backend's answers show up, switch to the second route, publish, and read what the
 * backend area kept. Each test starts the backend with a fresh CarmateFeaturesArea, points the
 * static AppContext at the Robolectric application, and initialises MisConfigStore before any page
 * is built. The teardown stops the backend again. A route with an empty destination is also
 * checked: the page closes itself during setup and shows the error toast.
 */
package com.didi.carmate.spr.publish.drv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.publish.R;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.order.publish.router.BtsRouterInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The home page's route /beatles/spr_drv_publish opens the super-carpool driver publish page, which prices the
 * route on the local backend and publishes it there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprPubDrvActivityTest {

    /**
     * New for each test and handed to the backend, so sprPublished() holds only what this test
     * published.
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
        // A null receiver on set makes this a write to the static field. That lets code reading
        // AppContext see the test application.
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
     * Polls for at most 200 rounds of idling the main looper and sleeping 25 ms, so it gives up
     * after about 5 s. It returns false instead of failing, so the caller can attach the backend
     * log to its assertion.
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
     * The throwaway Activity is only the origin of the dispatch. All parameters are strings, and
     * seat_count "2" later shows as "座位  2座". The returned intent is checked to target
     * SprPubDrvActivity.
     */
    private static Intent route(String toName) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("from_city_id", "1");
        params.put("from_name", "回龙观");
        params.put("from_lat", "40.07");
        params.put("from_lng", "116.33");
        params.put("to_city_id", "1");
        params.put("to_name", toName);
        params.put("to_lat", "39.91");
        params.put("to_lng", "116.46");
        params.put("seat_count", "2");
        Dispatcher.getInstance().dispatch(from, "/beatles/spr_drv_publish", params);
        // Runs whatever the dispatch posted to the main looper, so the started activity is
        // recorded before the queue is read.
        ShadowLooper.idleMainLooper();
        // Takes the next started intent off Robolectric's record of the application's starts; null
        // means the route started nothing.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        assertEquals(SprPubDrvActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void routePricesAndPublishIsKept() throws InterruptedException {
        // The page text "发布超级顺路" is the signal that pricing has come back. On timeout the failure
        // message is the backend's request log.
        SprPubDrvActivity page = Robolectric.buildActivity(SprPubDrvActivity.class, route("国贸")).setup().get();
        assertTrue(LocalBackend.log().toString(), settle(page, "发布超级顺路"));
        assertTrue(AppWalker.visibleTexts(page).contains("出发地  回龙观"));
        assertTrue(AppWalker.visibleTexts(page).contains("座位  2座"));
        assertTrue(AppWalker.visibleTexts(page).contains("路线二"));

        // the second route chosen is priced and published
        page.findViewById(R.id.spr_pub_route_2).performClick();
        // Runs the click's posted work first. The settle after it waits for the page to show the
        // publish text again for the chosen route.
        ShadowLooper.idleMainLooper();
        assertTrue(settle(page, "发布超级顺路"));
        page.findViewById(R.id.spr_pub_button).performClick();
        // Publishing ends with the page finishing, so the loop polls isFinishing with the same
        // limit of 200 rounds of 25 ms.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(page.isFinishing());
        // The area is fresh for this test, so this first publish is kept under "spr_route_1". Its
        // navi_route_ids "r2" matches the second route that was tapped.
        Map<String, String> kept = area.sprPublished().get("spr_route_1");
        assertEquals("国贸", kept.get("to_name"));
        assertEquals("2", kept.get("seat_count"));
        assertEquals("r2", kept.get("navi_route_ids"));
    }

    @Test
    public void routeWithoutDestinationCloses() {
        // With to_name "" the page finishes inside setup(), so no polling is needed before
        // checking the toast.
        SprPubDrvActivity page = Robolectric.buildActivity(SprPubDrvActivity.class, route("")).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.spr_pub_drv_error_toast), ShadowToast.getTextOfLatestToast());
    }
}
