package com.didi.theonebts.business.order.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.theonebts.business.list.BtsRouteOrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * W2 (BB9 publish, the route's order list, the driver's order detail): from the launcher a signed-in driver taps
 * 首页's 车主 tab, picks the destination and publishes the route from where he stands; the route's order list shows
 * the passenger's order along it, and inviting it from its detail takes the order.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPubDrvActivityTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() throws Exception {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        user = new UserSteps(walker);
        walker.start("");
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");
    }

    @After
    public void tearDown() {
        LoginFacade.loginOutWithClear();
        walker.close();
        LocalBackend.stop();
    }

    /** What the backend answers at path (a passenger's phone, the driver's detail). */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(LocalBackend.base() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Another passenger publishes an order from Dongdan (2 km from Tiananmen Square) to the China World Trade Center. */
    public static String publishPassengerOrder() throws Exception {
        String answer = get("/orderapi/base/passenger/create?from_name=" + URLEncoder.encode("东单", "UTF-8")
                + "&to_name=" + URLEncoder.encode("国贸大厦", "UTF-8") + "&from_lat=39.9088&from_lng=116.4179"
                + "&to_lat=39.9095&to_lng=116.4611&from_city_id=1&to_city_id=1&setup_time=1900000000");
        return answer.replaceAll(".*\"order_id\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void publishedRouteListsTheOrdersAlongItAndInvitesOne() throws Exception {
        String orderId = publishPassengerOrder();
        user.click("车主");
        user.clickId("btn_blord_publish_end_address_view");
        assertEquals(BtsPubDrvActivity.class, user.click("国贸大厦").getClass());

        Activity list = user.click("确认发布");
        assertEquals(BtsRouteOrderListActivity.class, list.getClass());
        // the route starts where the driver stands, by the place's name
        assertTrue(user.texts().toString(), user.texts().contains("天安门广场"));
        assertTrue(user.texts().toString(), user.texts().contains("东单"));

        assertEquals(BtsDetailPageActivity.class, user.click("邀请同行").getClass());
        user.click("Invite");
        user.click("确认抢单");
        assertTrue(get("/orderapi/base/driver/getinfo?order_id=" + orderId).contains("\"order_new_status\":21"));
    }
}
