package com.didi.theonebts.business.order.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.theonebts.business.order.publish.store.BtsPubPrefs;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * From the launcher, the home's destination field asks for the sign-in, then opens the passenger
 * publish page (/beatles/passenger_createorder) and its address picker; 国贸大厦 comes back to the page, which
 * shows the prices; two passengers and the departure time that the page asks for, then 发布 creates the order and
 * its waiting list opens; 我的 → 行程 (my trips) lists it under the user's name and its detail page shows it. Left
 * without a destination, the picker closes the publish page and nothing is created. 家, set in the picker's own
 * nested picker, comes back to the publish page as the destination, priced.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPubPsgActivityTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        walker.start(null);
        user = new UserSteps(walker);
        user.clickId("btn_blord_publish_end_address_view");
        user.signIn("13800138000");
        if (!user.texts().contains("国贸大厦")) {
            user.clickId("btn_blord_publish_end_address_view");
        }
    }

    @After
    public void tearDown() {
        // A destination left on the publish page stays in the process's order store (the app keeps it for the home).
        BtsPubPsgStore.getInstance().clearSavedAddress(true);
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    private Map<String, Map<String, String>> createdOrders() {
        return LocalBackend.area(BtsBusinessArea.class).createdOrders();
    }

    @Test
    public void publishedOrderShowsInItsWaitingListMyTripsAndDetail() {
        user.click("国贸大厦");
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("独享", "拼座")));
        user.click("2 passengers");
        user.click("确认");
        user.clickId("bts_publish_order_btn");

        assertEquals(1, createdOrders().size());
        Map<String, String> order = createdOrders().values().iterator().next();
        assertEquals("国贸大厦", order.get("to_name"));
        assertEquals("2", order.get("passenger_num"));
        assertFalse(order.get("setup_time").isEmpty());
        assertEquals("BtsPsgRouteListActivity", user.shown().getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().contains("已通知3位顺路车主"));

        user.shown().onBackPressed();
        walker.settle();
        user.click("我的");
        assertEquals("BtsMineOrderListActivity", user.click("行程").getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("国贸大厦", "138****8000")));
        user.click("国贸大厦");
        user.clickId("anchor_view");
        assertEquals("BtsDetailPageActivity", user.shown().getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("天安门广场", "国贸大厦")));
    }

    @Test
    public void homeSetInTheNestedPickerIsTheDestination() {
        user.click("设置家的地址");
        user.click("中关村");
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("家", "中关村")));
        assertEquals("BtsPubPsgActivity", user.clickId("layout_home").getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("北京市 中关村", "独享", "拼座")));
    }

    @Test
    public void theDestinationPickerOpensAtTheDestination() {
        user.click("国贸大厦");
        assertEquals("AddressActivity", user.click("国贸大厦").getClass().getSimpleName());
        assertEquals("国贸大厦", BtsSugLauncher.lastParam.targetAddress.displayname);
    }

    @Test
    public void thePriceGuideShowsWhileItIsNeeded() {
        BtsPubPrefs prefs = BtsPubPrefs.getInstance(user.shown());
        prefs.setPubPriceGuideNeedShow(false);
        assertFalse(prefs.isPubPriceGuideNeedShow());
        prefs.setPubPriceGuideNeedShow(true);
        assertTrue(prefs.isPubPriceGuideNeedShow());
    }

    @Test
    public void leavingThePickerWithoutADestinationPublishesNothing() {
        user.click("取消");
        assertEquals("MainActivity", user.shown().getClass().getSimpleName());
        assertTrue(createdOrders().isEmpty());
    }
}
