package com.didi.theonebts.business.profile.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a commute route (/beatles/route_add): once the destination is picked, the page asks the backend for the
 * times a route may start at and offers them in its time picker.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsAddNewRouteActivityTest {

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void pickingTheDestinationOffersTheRoutesTimes() {
        LocalBackend.start();
        AppWalker walker = new AppWalker(15_000, null);
        UserSteps user = new UserSteps(walker);
        assertEquals(BtsAddNewRouteActivity.class, walker.start("/beatles/route_add").getClass());

        user.clickId("btn_publish_end_address_view");
        user.click("北京市");
        assertEquals(BtsAddNewRouteActivity.class, user.click("国贸大厦").getClass());
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().contains(
                "GET /beatles/routeapi/base/user/fixedroutetimecontrol -> 0"));
        assertTrue(user.texts().toString(), user.texts().contains("出发时间"));
    }
}
