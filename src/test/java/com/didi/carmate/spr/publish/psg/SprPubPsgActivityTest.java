/*
 * Opens the super-carpool passenger publish page through the dispatcher route and waits until the
 * local backend has priced the trip. It then checks the shown route and passenger count, confirms,
 * and reads the order the backend area kept. Setup starts the backend with a fresh
 * CarmateFeaturesArea, points the static AppContext at the Robolectric application, initialises
 * MisConfigStore and sets a login token. The teardown clears the token and stops the backend.
 */
package com.didi.carmate.spr.publish.psg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.publish.R;
import com.didi.galrotra.framework.AppContext;
import com.didi.one.login.LoginFacade;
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

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The home page's route /beatles/spr_psg_publish opens the super-carpool passenger publish page, which prices
 * the trip on the local backend and creates the order there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprPubPsgActivityTest {

    /**
     * Fresh per test, so the order created here is the only one in sprOrders().
     */
    private CarmateFeaturesArea area;

    @Before
    public void setUp() throws Exception {
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // The passenger page runs with this token. The teardown sets it back to "" so later tests
        // do not start signed in.
        LoginFacade.setToken("token-spr");
    }

    @After
    public void stopBackend() {
        LoginFacade.setToken("");
        LocalBackend.stop();
    }

    @Test
    public void tripIsPricedAndTheOrderIsKept() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("from_city_id", "1");
        params.put("from_name", "回龙观");
        params.put("from_lat", "40.07");
        params.put("from_lng", "116.33");
        params.put("to_city_id", "1");
        params.put("to_name", "国贸");
        params.put("to_lat", "39.91");
        params.put("to_lng", "116.46");
        // Unlike the driver route, the passenger route also carries to_data_source and
        // from_source.
        params.put("to_data_source", "100_1");
        params.put("from_source", "100");
        // Idling the main looper after the dispatch lets the posted start be recorded before the
        // started intent is read.
        Dispatcher.getInstance().dispatch(from, "/beatles/spr_psg_publish", params);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        assertEquals(SprPubPsgActivity.class.getName(), intent.getComponent().getClassName());

        SprPubPsgActivity page = Robolectric.buildActivity(SprPubPsgActivity.class, intent).setup().get();
        // Polls for at most 200 rounds of 25 ms until "确认下单" shows, which marks the price answer.
        // The loop does not fail by itself; the next assertion does, with the backend log as its
        // message.
        for (int i = 0; i < 200 && !AppWalker.visibleTexts(page).contains("确认下单"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(LocalBackend.log().toString(), AppWalker.visibleTexts(page).contains("回龙观 → 国贸"));
        // No passenger count is passed in the route, yet one passenger shows, and "1" is what the
        // backend keeps below.
        assertTrue(AppWalker.visibleTexts(page).contains("乘车人数  1人"));

        page.findViewById(R.id.spr_pub_button).performClick();
        // Creating the order finishes the page, so the loop waits on isFinishing. The failure
        // message carries both the backend log and the page's texts.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(LocalBackend.log() + " " + AppWalker.visibleTexts(page), page.isFinishing());
        // The first order in the fresh area is kept under "spr_order_1".
        Map<String, String> kept = area.sprOrders().get("spr_order_1");
        assertEquals("国贸", kept.get("to_name"));
        assertEquals("1", kept.get("passenger_num"));
    }
}
