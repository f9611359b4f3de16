package com.didi.theonebts.business.profile.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.didi.carmate.profile.R;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Push settings: 我的 → 常用路线, a new commute route of the driver offers its push settings (设置, as
 * the backend's configuration gives route_push_config); the workday order push, on for a new route, switched off
 * there is written to the backend for that route (routeapi/base/user/setpushswitch) and shows off when the page is
 * opened again from the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsRoutePushSetActivityTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void start() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        walker.start(null);
        user = new UserSteps(walker);
    }

    @After
    public void stop() {
        for (Activity a = walker.shown(); a != null; a = walker.shown()) {
            a.finish();
            walker.settle();
        }
        UserSteps.signOut();
        LocalBackend.stop();
    }

    private boolean workdayOrderPushOn() {
        return walker.shown().findViewById(R.id.switch_open_order_work).isSelected();
    }

    @Test
    public void switchedOffOrderPushStaysOffOnReopening() {
        user.click("我的");
        user.waitFor("我的钱包");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.waitFor("0条");
        user.click("常用路线");
        user.click("添加常用路线");
        user.clickId("btn_publish_end_address_view");
        user.click("国贸大厦");
        user.clickId("bar_btn_confirm");
        user.clickId("tv_add_submit");
        user.waitFor("国贸大厦");

        assertEquals(BtsRoutePushSetActivity.class, user.clickId("tv_route_set").getClass());
        assertTrue(workdayOrderPushOn());
        user.clickId("switch_open_order_work");
        BtsBusinessArea area = LocalBackend.area(BtsBusinessArea.class);
        for (int i = 0; i < 50 && area.pushSettings().isEmpty(); i++) {
            walker.settle();
        }
        walker.shown().onBackPressed();
        walker.settle();

        assertEquals(BtsRoutePushSetActivity.class, user.clickId("tv_route_set").getClass());
        assertFalse(workdayOrderPushOn());
    }

    /** The backend's configuration offers the invite push (has_route_push), so its switches show. */
    @Test
    public void offeredInvitePushShows() {
        user.click("我的");
        user.waitFor("我的钱包");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.waitFor("0条");
        user.click("常用路线");
        user.click("添加常用路线");
        user.clickId("btn_publish_end_address_view");
        user.click("国贸大厦");
        user.clickId("bar_btn_confirm");
        user.clickId("tv_add_submit");
        user.waitFor("国贸大厦");

        assertEquals(BtsRoutePushSetActivity.class, user.clickId("tv_route_set").getClass());
        assertEquals(View.VISIBLE, walker.shown().findViewById(R.id.layout_ctrl_invite_push).getVisibility());
    }
}
