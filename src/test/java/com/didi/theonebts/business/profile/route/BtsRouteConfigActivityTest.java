package com.didi.theonebts.business.profile.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.profile.ProfileApiImpl;
import com.didi.theonebts.business.profile.router.RouterModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * BB10: a commute route that the user saves (RouteApiService -> routeapi/base/user/add) is kept by the backend, and
 * the route /beatles/route_config (profile RouterModule -> ProfileUriHandler) opens BtsRouteConfigActivity, which
 * lists it (routeapi/base/user/getlist).
 */
@RunWith(RobolectricTestRunner.class)
public class BtsRouteConfigActivityTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    private static Address place(String name, double lat, double lng) {
        Address address = new Address();
        address.setDisplayName(name);
        address.setAddress(name);
        address.setLat(lat);
        address.setLng(lng);
        address.setCityId(1);
        address.setCityName("北京市");
        return address;
    }

    @Test
    public void savedRouteShowsInTheRouteList() throws InterruptedException {
        final BtsBaseObject[] saved = new BtsBaseObject[1];
        new ProfileApiImpl().fetchMatchingRoutes(place("西二旗地铁站", 40.053, 116.306),
                place("国贸大厦", 39.909, 116.461), "08:30", "", new ResponseCallback<BtsBaseObject>() {
                    @Override
                    public void onFinish(BtsBaseObject object) {
                        saved[0] = object;
                    }
                });
        for (int i = 0; i < 500 && saved[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the backend answered the add", saved[0]);
        assertTrue(saved[0].isAvailable());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new RouterModule().onInitTrigger(RuntimeEnvironment.getApplication());
        DispatchRouter.getInstance().redirect(from, "/beatles/route_config", new HashMap<String, Object>());

        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("the route opened a page", forResult);
        Intent started = forResult.intent;
        assertEquals(BtsRouteConfigActivity.class.getName(), started.getComponent().getClassName());

        BtsRouteConfigActivity page = Robolectric.buildActivity(BtsRouteConfigActivity.class, started).setup().get();
        for (int i = 0; i < 500 && !AppWalker.visibleTexts(page).contains("西二旗地铁站"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("西二旗地铁站"));
        assertTrue(AppWalker.visibleTexts(page).contains("国贸大厦"));
    }
}
