package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.didi.carmate.list.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Driver nearby / cross-city order list (BB5): opened by route (/beatles/driver_nearorderlist through
 * BtsRouterLazyInit), the page opens on its nearby tab with both tabs shown and a published passenger order listed;
 * signed out, the route opens no list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsBlordNearCrossListActivityTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new BtsBusinessArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        LoginFacade.setToken("");
    }

    @Test
    public void opensOnTheNearbyTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginFacade.setToken("token-near");
        // a passenger published an order in the driver's city earlier (legacy publish page)
        new URL(LocalBackend.base() + "/orderapi/base/passenger/create?from_name=" + URLEncoder.encode("东单", "UTF-8")
                + "&to_name=" + URLEncoder.encode("国贸", "UTF-8") + "&from_lat=39.91&from_lng=116.42&to_lat=39.91"
                + "&to_lng=116.46&from_city_id=1&to_city_id=1&setup_time=1700000000").openStream().close();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterLazyInit().onInitTrigger(app);
        DispatchRouter.getInstance().redirect(from, "/beatles/driver_nearorderlist", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BtsBlordNearCrossListActivity.class.getName(), started.getComponent().getClassName());
        // route type 6: nearby orders (the router passes 7 for cross-city)
        assertEquals(6, started.getIntExtra("type_key", 0));

        Activity page = Robolectric.buildActivity(BtsBlordNearCrossListActivity.class, started).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(!page.isFinishing());
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains(app.getString(R.string.bts_near_title)));
        assertTrue(texts, texts.contains(app.getString(R.string.bts_list_cross_city_title)));
        // the nearby list shows the order that the backend kept
        assertTrue(texts, texts.contains("东单") && texts.contains("国贸"));
    }

    @Test
    public void signedOutTheRouteOpensNoList() {
        Application app = RuntimeEnvironment.getApplication();
        LoginFacade.setToken("");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterLazyInit().onInitTrigger(app);
        DispatchRouter.getInstance().redirect(from, "/beatles/driver_crosscitylist", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        for (Intent next = Shadows.shadowOf(app).getNextStartedActivity(); next != null;
                next = Shadows.shadowOf(app).getNextStartedActivity()) {
            assertTrue(next.getComponent() == null
                    || !BtsBlordNearCrossListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
