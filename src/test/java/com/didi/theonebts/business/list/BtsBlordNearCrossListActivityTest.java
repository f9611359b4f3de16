package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.theonebts.business.order.publish.BtsPubDrvActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Driver nearby / cross-city order list (BB5): 首页 → 车主 → 附近订单 opens the list on its nearby tab with both tabs,
 * listing the passenger's order near the driver; a signed-out driver is asked to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsBlordNearCrossListActivityTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        user = new UserSteps(walker);
        walker.start("");
    }

    @After
    public void tearDown() {
        LoginFacade.loginOutWithClear();
        walker.close();
        LocalBackend.stop();
    }

    @Test
    public void nearbyListShowsTheOrderNearTheDriver() throws Exception {
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        BtsPubDrvActivityTest.publishPassengerOrder();
        user.click("首页");
        user.click("车主");

        assertEquals(BtsBlordNearCrossListActivity.class, user.click("附近订单").getClass());
        assertTrue(user.texts().toString(), user.texts().containsAll(java.util.Arrays.asList("附近订单", "跨城订单", "东单")));
    }

    @Test
    public void signedOutTheDriverIsAskedToSignIn() {
        user.click("车主");
        assertEquals(CardLoginActivity.class, user.click("附近订单").getClass());
    }
}
