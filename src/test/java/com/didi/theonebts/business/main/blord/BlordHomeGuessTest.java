package com.didi.theonebts.business.main.blord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.theonebts.business.order.publish.BtsPubDrvActivityTest;
import com.didi.theonebts.business.order.publish.BtsPubPsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The home's guessed destination: once a passenger near the user's start has gone to 国贸大厦, the signed-in home
 * offers it, and a tap opens the publish page with it as the destination and its prices.
 */
@RunWith(RobolectricTestRunner.class)
public class BlordHomeGuessTest {

    private AppWalker walker;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
    }

    @After
    public void tearDown() {
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    @Test
    public void guessedDestinationLeadsToPublish() throws Exception {
        BtsPubDrvActivityTest.publishPassengerOrder();
        walker.start("");
        UserSteps user = new UserSteps(walker);
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");
        user.waitFor("去国贸大厦？");

        assertEquals(BtsPubPsgActivity.class, user.click("去国贸大厦？").getClass());
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("国贸大厦", "独享", "拼座")));
    }
}
