package com.didi.theonebts.business.order.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.BtsBusinessArea;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * BB8: the route /beatles/passenger_createorder (publish BtsRouterInitializer -> BtsRouteHandler) opens the legacy
 * passenger publish page with the trip that the link names, the page shows the prices that the backend
 * calculated for it (payapi/price/passenger/calculatecost), and publishing creates the order that the backend keeps
 * (orderapi/base/passenger/create). The link names no passenger count, so the page asks for it first.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPubPsgActivityTest {

    private final BtsBusinessArea area = new BtsBusinessArea();

    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        com.didi.sdk.home.store.HomeTabStore.getInstance().init(RuntimeEnvironment.getApplication());
        LoginFacade.setToken("token-publish");
        LocalBackend.start(area);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
        LoginFacade.setToken("");
    }

    @Test
    public void createOrderRouteOpensThePublishPageWithPrices() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());
        HashMap<String, Object> params = new HashMap<>();
        params.put("from_name", "西二旗地铁站");
        params.put("from_lat", "40.053");
        params.put("from_lng", "116.306");
        params.put("from_city_id", "1");
        params.put("to_name", "国贸大厦");
        params.put("to_lat", "39.909");
        params.put("to_lng", "116.461");
        params.put("to_city_id", "1");
        params.put("setup_time", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        DispatchRouter.getInstance().redirect(from, "/beatles/passenger_createorder", params);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened a page", started);
        assertEquals(BtsPubPsgActivity.class.getName(), started.getComponent().getClassName());

        BtsPubPsgActivity page = Robolectric.buildActivity(BtsPubPsgActivity.class, started).setup().get();
        for (int i = 0; i < 300 && !AppWalker.visibleTexts(page).contains("拼座"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("西二旗地铁站"));
        assertTrue(AppWalker.visibleTexts(page).contains("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("独享"));

        // the price answer shows the pending passenger-count picker; the user picks two
        for (int i = 0; i < 300 && !AppWalker.visibleTexts(page).contains("2 passengers"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ListView counts = null;
        for (View list : AppWalker.findShown(page, ListView.class.getName())) {
            counts = list.getId() == com.didi.carmate.publish.R.id.bts_passenger_number_view ? (ListView) list : counts;
        }
        assertNotNull("no passenger-count picker; texts: " + AppWalker.visibleTexts(page), counts);
        counts.performItemClick(null, 1, 0);
        // the page asks for the price of two once more while it settles; the user taps once it has
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // the user publishes: the backend keeps the order
        page.findViewById(com.didi.carmate.publish.R.id.bts_publish_order_btn).performClick();
        for (int i = 0; i < 300 && area.createdOrders().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(LocalBackend.log().toString(), 1, area.createdOrders().size());
        java.util.Map<String, String> order = area.createdOrders().values().iterator().next();
        assertEquals("西二旗地铁站", order.get("from_name"));
        assertEquals("国贸大厦", order.get("to_name"));
        assertEquals("2", order.get("passenger_num"));
    }
}
