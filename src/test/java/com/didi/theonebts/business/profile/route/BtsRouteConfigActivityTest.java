package com.didi.theonebts.business.profile.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.passenger.backend.BackendArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.profile.route.store.BtsRouteConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 → 常用路线 opens the commute routes (BtsRouteConfigActivity); 添加常用路线 → a destination and a
 * time → the route is saved (routeapi/base/user/add), the list shows it, and 我的 counts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsRouteConfigActivityTest {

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

    /** The answers come from the backend: the screen settles until the text shows. */
    private void waitFor(String text) {
        for (int i = 0; i < 50 && !user.texts().contains(text); i++) {
            walker.settle();
        }
        assertTrue(text + " in " + user.texts(), user.texts().contains(text));
    }

    /** A failed route list (the backend has no such path) hands its message to the caller's onFail. */
    @Test
    public void aFailedRouteListGivesItsMessageToOnFail() {
        LocalBackend.stop();
        LocalBackend.start(new BackendArea[0]);
        final BtsRouteConfigStore store = new BtsRouteConfigStore();
        final List<String> messages = new ArrayList<>();
        store.fetchRouteList(new FetchCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(int errorCode) {
                messages.add(store.getErrorMsg());
            }
        });
        for (int i = 0; i < 50 && messages.isEmpty(); i++) {
            walker.settle();
        }
        assertTrue(messages.toString(), !messages.isEmpty() && messages.get(0) != null
                && messages.get(0).contains("no such path"));
    }

    @Test
    public void addedRouteShowsInTheListAndOnTheProfile() {
        user.click("我的");
        waitFor("我的钱包");
        user.click("我的钱包");
        user.signIn("13800138000");
        waitFor("0条");

        assertEquals(BtsRouteConfigActivity.class, user.click("常用路线").getClass());
        assertEquals(BtsAddNewRouteActivity.class, user.click("添加常用路线").getClass());
        user.clickId("btn_publish_end_address_view");
        // Both ends set: the page asks for the time (the backend's time window) before it can save.
        assertEquals(BtsAddNewRouteActivity.class, user.click("国贸大厦").getClass());
        user.clickId("bar_btn_confirm");
        assertEquals(BtsRouteConfigActivity.class, user.clickId("tv_add_submit").getClass());
        waitFor("国贸大厦");

        walker.shown().onBackPressed();
        walker.settle();
        waitFor("1条");
    }
}
