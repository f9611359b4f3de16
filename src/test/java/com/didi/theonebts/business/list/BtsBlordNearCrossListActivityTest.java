package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.carmate.list.R;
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
 * Driver nearby / cross-city order list: 首页 → 车主 → 附近订单 opens the list on its nearby tab with both tabs,
 * listing the passenger's order near the driver, with its price and the name of the passenger who published it; a
 * signed-out driver is asked to sign in first. A route's list sorts and filters its orders through the backend.
 * 车主 → 跨城订单 lists an order that a passenger published to another city.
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
        UserSteps.signOut();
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
        assertFalse("the list holds the order", ((BtsBaseDriverListActivity) user.shown()).faceVerifier.isEmpty());
    }

    /** The user publishes the whole car to 国贸大厦 (26 元); the nearby list's card shows that price and his name. */
    @Test
    public void nearbyCardShowsThePriceAndThePassengerWhoPublished() {
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");
        publish("国贸大厦", "独享");
        user.click("车主");
        user.click("附近订单");
        user.waitFor("国贸大厦");
        assertTrue(user.texts().toString(), user.texts().containsAll(java.util.Arrays.asList("26", "元", "138****8000")));
    }

    /**
     * A route's order list (the same bar as the nearby and cross-city lists): two passengers publish along the
     * route, a carpool seat to 北京站 (the cheaper) first, the whole car to 国贸大厦; the driver's list shows the older
     * card on top. 价格最高 asks the backend for the dearer first, 出发时间最早 for the earlier departure; the tag 拼座 then
     * keeps the carpool order alone.
     */
    @Test
    public void routeListSortsAndFiltersThroughTheBackend() {
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");
        publish("北京站", "拼座");
        publish("国贸大厦", "独享");
        user.click("车主");
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        assertEquals(BtsRouteOrderListActivity.class, user.click("确认发布").getClass());
        user.waitFor("邀请同行");
        assertEquals("北京站", topCardEnd());

        user.click("智能排序");
        user.click("价格最高");
        assertEquals("国贸大厦", topCardEnd());
        // the publish page sends its departure as a date: the earlier order (北京站) leaves first
        user.click("价格最高");
        user.click("出发时间最早");
        assertEquals("北京站", topCardEnd());
        user.click("全部");
        user.click("拼座");
        assertEquals("北京站", topCardEnd());
    }

    /**
     * Cross-city orders (the same bar): the passenger switches the address picker's city to 上海, finds 外滩 there
     * and publishes 天安门广场 → 外滩 (the earliest and latest start that the cross-city page asks for, one seat, no
     * carpool); the order names both cities, and the driver's 车主 → 跨城订单 lists it.
     */
    @Test
    public void crossCityOrderIsListedOnCrossCityOrders() {
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");
        user.clickId("btn_blord_publish_end_address_view");
        user.clickId("text_city");
        user.click("上海市");
        user.type("edit_search_address", "外滩");
        user.click("外滩");
        user.click("确定");
        user.click("确定");
        user.click("1 passengers");
        user.click("不拼座");
        user.clickId("bts_publish_order_btn");
        java.util.Map<String, String> order = LocalBackend.area(com.didi.passenger.backend.BtsBusinessArea.class)
                .createdOrders().values().iterator().next();
        assertEquals("1", order.get("from_city_id"));
        assertEquals("4", order.get("to_city_id"));
        user.shown().onBackPressed();
        walker.settle();

        user.click("车主");
        assertEquals(BtsBlordNearCrossListActivity.class, user.click("跨城订单").getClass());
        assertEquals("外滩", topCardEnd());
    }

    /** The passenger publishes an order from where he stands to the destination, for one, on the seat given. */
    private void publish(String destination, String seat) {
        user.clickId("btn_blord_publish_end_address_view");
        user.click(destination);
        user.click("1 passengers");
        user.click("确认");
        user.click(seat);
        user.clickId("bts_publish_order_btn");
        user.shown().onBackPressed();
        walker.settle();
    }

    /** The end of the order card on top of the shown list. */
    private String topCardEnd() {
        for (android.view.View v : AppWalker.findShown(walker.shown(), "android.widget.TextView")) {
            if (v.getId() == R.id.bts_order_end) {
                return String.valueOf(((android.widget.TextView) v).getText());
            }
        }
        return null;
    }

    @Test
    public void signedOutTheDriverIsAskedToSignIn() {
        user.click("车主");
        assertEquals(CardLoginActivity.class, user.click("附近订单").getClass());
    }
}
