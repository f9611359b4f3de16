package com.didi.theonebts.business.profile.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.profile.route.response.BtsRoutePushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * BB10 push settings: from a route's push entry (BtsRoutePushSetActivity, FROM_ROUTE_PUSH), turning on the workday
 * order push is written to the backend for that route (routeapi/base/user/setpushswitch) and handed back to the
 * caller when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsRoutePushSetActivityTest {

    private final BtsBusinessArea area = new BtsBusinessArea();

    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(area);
    }

    @After
    public void tearDown() {
        BtsConfiguration.getInstance().routeConfig.showOrderPush = false;
        LocalBackend.stop();
    }

    @Test
    public void workdayOrderPushIsKeptForTheRoute() throws InterruptedException {
        // the first use of the configuration reads its disk copy in the background and may replace the instance:
        // the flag is set once that (and any late answer of another page) has been applied
        BtsConfiguration.getInstance();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        BtsConfiguration.getInstance().routeConfig.showOrderPush = true;
        BtsRoutePushInfo info = new BtsRoutePushInfo();
        info.routeId = "1001";
        info.needInit = false;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BtsRoutePushSetActivity.startForResult(from, true, BtsRoutePushSetActivity.FROM_ROUTE_PUSH, info);
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(108, forResult.requestCode);

        BtsRoutePushSetActivity page = Robolectric.buildActivity(BtsRoutePushSetActivity.class, forResult.intent)
                .setup().get();
        View orderWork = page.findViewById(com.didi.carmate.profile.R.id.switch_open_order_work);
        assertEquals(View.VISIBLE, page.findViewById(com.didi.carmate.profile.R.id.layout_ctrl_order_push).getVisibility());
        orderWork.performClick();
        for (int i = 0; i < 300 && !area.pushSettings().containsKey("1001"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("1", area.pushSettings().get("1001").get("workday_order_push"));
        assertEquals("0", area.pushSettings().get("1001").get("weekend_order_push"));

        page.onBackPressed();
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(((BtsRoutePushInfo) result.getSerializableExtra(BtsRoutePushSetActivity.EXTRA_INFO)).openOrderWork);
    }
}
