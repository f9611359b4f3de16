package com.didi.theonebts.business.order.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
 * BB9: the route /beatles/driver_publishroute (publish BtsRouterInitializer -> BtsRouteHandler) opens the legacy
 * driver publish page for the route that the link names: it shows the start, the end and the publish button.
 * (Publishing itself waits for the map's departure point, which the map stand-in does not give.)
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPubDrvActivityTest {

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
    public void publishRouteOpensTheDriverPublishPage() throws InterruptedException {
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
        params.put("seat_count", "3");
        params.put("setup_time", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        DispatchRouter.getInstance().redirect(from, "/beatles/driver_publishroute", params);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened a page", started);
        assertEquals(BtsPubDrvActivity.class.getName(), started.getComponent().getClassName());

        BtsPubDrvActivity page = Robolectric.buildActivity(BtsPubDrvActivity.class, started).setup().get();
        for (int i = 0; i < 100 && !AppWalker.visibleTexts(page).contains("国贸大厦"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(page).contains("西二旗地铁站"));
        assertTrue(AppWalker.visibleTexts(page).contains("确认发布"));
    }
}
