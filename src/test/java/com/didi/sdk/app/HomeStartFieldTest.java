package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.galrotra.common.map.sug.BtsSugActivity;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.address.address.entity.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页's start field: the start picker, which the home opens from the main screen, answers the main screen, and
 * the home shows the start picked there; a picker left with 取消 changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartFieldTest {

    private AppWalker walker;
    /** The trip's global start, which a pick sets for every later page (and test) of the process. */
    private Address start;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        start = FrameworkServiceCache.loadImpl(OrderStore.class).getFromAddress();
    }

    @After
    public void tearDown() {
        FrameworkServiceCache.loadImpl(OrderStore.class).setFromAddress(start);
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    @Test
    public void pickedStartShowsOnTheHome() {
        walker.start("");
        UserSteps user = new UserSteps(walker);
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");

        assertEquals(BtsSugActivity.class, user.click("天安门广场").getClass());
        user.clickId("sug_et_location");
        assertEquals(MainActivity.class, user.click("国贸大厦").getClass());
        assertTrue(user.texts().toString(), user.texts().contains("国贸大厦") && !user.texts().contains("天安门广场"));

        user.click("国贸大厦");
        assertEquals(MainActivity.class, user.click("取消").getClass());
        assertTrue(user.texts().toString(), user.texts().contains("国贸大厦"));
    }
}
