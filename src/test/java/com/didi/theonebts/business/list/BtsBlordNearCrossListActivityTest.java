package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.didi.carmate.list.R;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;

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

/**
 * Driver nearby / cross-city order list (BB5): started as the list router starts it for
 * /beatles/driver_nearorderlist, the page opens on its nearby tab with both tabs shown.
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
    }

    @Test
    public void opensOnTheNearbyTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BtsRoutePassBean bean = new BtsRoutePassBean();
        bean.countryISO = "CN";
        // route type 6: nearby orders (the router passes 7 for cross-city)
        BtsBlordNearCrossListActivity.startActivity(app, bean, 6);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BtsBlordNearCrossListActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(BtsBlordNearCrossListActivity.class, started).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(!page.isFinishing());
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains(app.getString(R.string.bts_near_title)));
        assertTrue(texts, texts.contains(app.getString(R.string.bts_list_cross_city_title)));
    }
}
