package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.list.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.theonebts.business.list.holder.OrderCardHolder;
import com.didi.theonebts.business.list.item.CardItem;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Passenger waiting route list (/beatles/passenger_waitlist), from the launcher: the signed-in user publishes
 * as 车主 a route 天安门广场 → 国贸大厦, then as 乘客 an order the same way; 发布 opens the order's waiting list,
 * which lists the drivers going its way (the three near drivers and the route just published); once the order is
 * cancelled from the title bar's menu, the page's poll finds it finished and the list offers no driver.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPsgRouteListActivityTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        walker.start("");
        user = new UserSteps(walker);
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("首页");
    }

    @After
    public void tearDown() {
        // A destination left on the publish page stays in the process's order store (the app keeps it for the home).
        BtsPubPsgStore.getInstance().clearSavedAddress(true);
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    @Test
    public void listsTheDriversGoingTheOrdersWayUntilItIsCancelled() {
        user.click("车主");
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        user.click("确认发布");
        user.shown().onBackPressed();
        walker.settle();

        user.click("乘客");
        user.clickId("btn_blord_publish_end_address_view");
        user.click("国贸大厦");
        user.click("2 passengers");
        user.click("确认");
        user.clickId("bts_publish_order_btn");
        assertEquals(BtsPsgRouteListActivity.class, user.shown().getClass());
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("已通知4位顺路车主", "王师傅", "天安门东")));
        // the last card: the route that the user published as 车主, with its driver's name
        RecyclerView list = user.shown().findViewById(R.id.swipe_target);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        walker.settle();
        assertTrue(user.texts().toString(), user.texts().containsAll(Arrays.asList("138****8000", "天安门广场", "国贸大厦")));

        // the title bar's menu button shows its image
        assertNotNull(((ImageView) user.shown().findViewById(R.id.message_icon)).getDrawable());
        user.clickId("bts_title_bar_customer_img_btn_right_container");
        user.click("取消订单");
        user.waitFor("订单已取消");
        assertTrue(user.texts().toString(), user.texts().contains("暂无顺路车主"));
        assertFalse(user.texts().toString(), user.texts().contains("邀请车主同行"));
    }

    @Test
    public void aCardWithoutUserOrTripInfoIsBound() {
        // the server's card carries "user_info": null and "trip_info": null
        BtsListCardItem card = new BtsListCardItem();
        card.userInfo = null;
        card.tripInfo = null;
        CardItem item = new CardItem();
        item.cardItem = card;
        OrderCardHolder holder = new OrderCardHolder(new FrameLayout(user.shown()), R.layout.bts_psg_route_list_item_view);
        holder.bindView(item, holder.itemView);
    }

    @Test
    public void aWaitListLinkWithNewTaskFalseOpensTheListInTheCallersTask() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsRouterLazyInit().onInitTrigger(from.getApplicationContext());
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", "1001");
        params.put("new_task", false);
        DispatchRouter.getInstance().redirect(from, "/beatles/passenger_waitlist", params);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(BtsPsgRouteListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
