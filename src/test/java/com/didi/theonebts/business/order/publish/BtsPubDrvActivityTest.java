package com.didi.theonebts.business.order.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.theonebts.business.list.BtsRouteOrderListActivity;
import com.didi.theonebts.business.order.publish.controller.DriverPublishController;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * The driver's publish, the route's order list and the driver's order detail: from the launcher a signed-in driver taps
 * 首页's 车主 tab, picks the destination and publishes the route from where he stands; the route's order list shows
 * the passenger's order along it, and inviting it from its detail takes the order. Then the trip: from 我的 → 行程
 * each side opens the taken order, the driver is at the pick-up point, and the passenger boards and pays.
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
        UserSteps.signOut();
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

    /**
     * The user publishes an order as a passenger, then a route as a driver and takes the order from the route's
     * list. From 我的 → 行程 → 我是车主 the driver's detail of the taken order says he is at the pick-up point; the
     * passenger's (我是乘客) then offers to board and pay: the pay popup asks the pay service, which answers unpaid
     * (WeChat is not installed), and the order stays at the pick-up point, unpaid.
     */
    @Test
    public void takenOrderGoesToThePickUpAndItsPassengerPays() {
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        user.click("2 passengers");
        user.click("确认");
        user.clickId("bts_publish_order_btn");
        String orderId = LocalBackend.area(BtsBusinessArea.class).createdOrders().keySet().iterator().next();
        user.shown().onBackPressed();
        walker.settle();
        user.click("车主");
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        user.click("确认发布");
        user.click("邀请同行");
        user.click("Invite");
        user.click("确认抢单");
        user.shown().onBackPressed();
        walker.settle();

        user.click("我的");
        user.click("行程");
        user.click("我是车主");
        user.click("国贸大厦");
        assertTrue(user.texts().toString(), user.texts().contains("Driver on the way"));
        user.click("At the pick-up point");
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("Driver has arrived",
                "Not paid yet", "Remind to pay")));

        user.shown().onBackPressed();
        walker.settle();
        user.click("我是乘客");
        user.click("国贸大厦");
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("Driver has arrived", "Board and pay")));
        user.click("Board and pay");
        user.click("确认支付");
        assertTrue(user.texts().toString(), user.texts().contains("您还没有安装微信"));
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("payapi/pay/user/create"));
        assertEquals(22, LocalBackend.area(DetailArea.class).order(orderId).get("order_new_status").getAsInt());
    }

    /**
     * The running publish page gets a new intent that asks for a cross-city route: the page takes the new intent's
     * flags, not those it was started with, and is titled for a cross-city route.
     */
    @Test
    public void newIntentTakesItsOwnFlags() {
        user.click("车主");
        user.clickId("btn_blord_publish_end_address_view");
        BtsPubDrvActivity page = (BtsPubDrvActivity) user.click("国贸大厦");
        assertFalse(BtsPubDrvStore.getDrvInstance().isValidInfo());

        page.onNewIntent(new Intent(page, BtsPubDrvActivity.class)
                .putExtras(DriverPublishController.buildArgs(false, true, 0, -1, false)));
        // read before the page settles: once both addresses are set, the store works it out from their cities
        assertTrue(BtsPubDrvStore.getDrvInstance().isValidInfo());
        walker.settle();
        assertTrue(user.texts().toString(), user.texts().contains("发布跨城行程"));
    }
}
