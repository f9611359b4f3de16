package com.didi.galrotra.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.galrotra.common.recorder.BtsAudioRecordActivity;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.ShellArea;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.onealarm.AlarmEntranceActivity;
import com.didi.theonebts.business.list.BtsPsgRouteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The order detail's info bar from the launcher, as BtsPubDrvActivityTest goes: the signed-in user
 * publishes an order to 国贸大厦 as a passenger and, for a taken order, a route as a driver that takes it; then
 * 我的 → 行程 → 我是车主 / 我是乘客 → the order. The phone button dials the number that the backend keeps for the
 * one called; the action row leads to the alarm, navigation, recording and sharing, the price to its fee rule; a
 * waiting order is cancelled on its waiting list, reached from its detail; with the report toggle open, the map's
 * report button opens the report panel, whose road event is sent with a description and the order's id.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDetailTripTest {

    private static final String PHONE = "13800138000";

    /** What the walker reports: the pages that start and the intents that leave the app. */
    private final List<String> steps = new CopyOnWriteArrayList<>();
    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, steps::add);
        user = new UserSteps(walker);
        walker.start("");
        user.click("我的");
        user.click("我的钱包");
        user.signIn(PHONE);
        user.click("首页");
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        user.click("2 passengers");
        user.click("确认");
        user.clickId("bts_publish_order_btn");
        back();
    }

    @After
    public void tearDown() {
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    private void back() {
        user.shown().onBackPressed();
        walker.settle();
    }

    private void until(BooleanSupplier state) {
        for (int i = 0; i < 50 && !state.getAsBoolean(); i++) {
            walker.settle();
        }
    }

    private void takeTheOrder() {
        user.click("车主");
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        user.click("确认发布");
        user.click("邀请同行");
        user.click("Invite");
        user.click("确认抢单");
        back();
    }

    private void openTheOrder(String role) {
        user.click("我的");
        user.click("行程");
        user.click(role);
        user.click("国贸大厦");
    }

    /** The intents that left the app for the phone's dialer with the number that the backend keeps. */
    private long dials() {
        return walker.leftTheApp().stream().filter(i -> Intent.ACTION_DIAL.equals(i.getAction())
                && ("tel:" + PHONE).equals(String.valueOf(i.getData()))).count();
    }

    @Test
    public void phoneButtonsDialTheNumberTheBackendKeeps() {
        takeTheOrder();
        openTheOrder("我是车主");
        user.clickId("phone_btn");
        until(() -> dials() == 1);
        assertEquals(steps.toString(), 1, dials());

        back();
        user.click("我是乘客");
        user.click("国贸大厦");
        user.clickId("phone_btn");
        until(() -> dials() == 2);
        assertEquals(steps.toString(), 2, dials());
    }

    @Test
    public void actionRowLeadsToTheTripsPages() {
        takeTheOrder();
        openTheOrder("我是车主");
        assertEquals(AlarmEntranceActivity.class, user.click("Safety").getClass());
        back();
        BtsDetailPageActivity page = (BtsDetailPageActivity) user.click("Navigate");
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(BtsNavingFragment.class.getSimpleName()));
        user.clickId("bts_navi_close_btn");
        back();

        user.click("我是乘客");
        user.click("国贸大厦");
        assertEquals(BtsAudioRecordActivity.class, user.click("Record").getClass());
        back();
        user.click("Share trip");
        until(() -> steps.toString().contains("act=android.intent.action.CHOOSER"));
        assertTrue(steps.toString(), steps.toString().contains("act=android.intent.action.CHOOSER"));
        // the fee rule: the price of the opened card
        user.clickId("anchor_view");
        assertEquals(BtsWebActivity.class, user.clickId("price_info").getClass());
    }

    @Test
    public void waitingOrderIsCancelledOnItsListFromItsDetail() {
        String orderId = LocalBackend.area(BtsBusinessArea.class).createdOrders().keySet().iterator().next();
        openTheOrder("我是乘客");
        user.click("More");
        assertEquals(BtsPsgRouteListActivity.class, user.click("Cancel the trip").getClass());
        user.clickId("bts_title_bar_customer_img_btn_right_container");
        user.click("取消订单");
        until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(41, LocalBackend.area(DetailArea.class).order(orderId).get("order_new_status").getAsInt());

        // once more: the backend holds no such order to cancel
        user.clickId("bts_title_bar_customer_img_btn_right_container");
        user.click("取消订单");
        until(() -> "order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("order not found", ShadowToast.getTextOfLatestToast());

        back();
        back();
        back();
        user.click("行程");
        user.click("我是乘客");
        assertTrue(user.texts().toString(), user.texts().contains("Cancelled"));
    }

    @Test
    public void mapReportSendsARoadEventWithTheOrderId() {
        String orderId = LocalBackend.area(BtsBusinessArea.class).createdOrders().keySet().iterator().next();
        takeTheOrder();
        System.setProperty("apollo.onekey_report_shunfengche_Android", "true");
        try {
            openTheOrder("我是车主");
            user.clickId("traffic_report_iv");
            assertTrue(user.texts().toString(), user.texts().containsAll(List.of("道路拥堵", "封路施工", "地址有误")));
            assertEquals(MoreInfoActivity.class, user.click("道路拥堵").getClass());
            user.type("report_more_input", "国贸桥东向西拥堵");
            assertEquals(BtsDetailPageActivity.class, user.click("提交").getClass());
            until(() -> !LocalBackend.area(ShellArea.class).reports().isEmpty());
            List<Map<String, String>> reports = LocalBackend.area(ShellArea.class).reports();
            assertEquals(1, reports.size());
            assertEquals(orderId, reports.get(0).get("orderid"));
            assertEquals("1", reports.get(0).get("reporttype"));
            assertEquals("国贸桥东向西拥堵", reports.get(0).get("description"));
        } finally {
            System.clearProperty("apollo.onekey_report_shunfengche_Android");
        }
    }
}
