package com.didi.carmate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import com.didi.carmate.common.widget.lightadapterview.BtsLightListView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Car services tab, from the launcher's 服务 tab: ServiceController shows what the backend answers: the car
 * card (title, notice, service grid), the operation item, then the save and reserve cards filled by the third-party
 * answer; the header's manage button and a service open their pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceFragmentTest {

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

    @Test
    public void aGoneRowOfTheSaveListTakesNoPlace() {
        Context context = walker.shown();
        BtsLightListView list = new BtsLightListView(context);
        View gone = new View(context);
        gone.setMinimumHeight(50);
        gone.setVisibility(View.GONE);
        View shown = new View(context);
        shown.setMinimumHeight(30);
        list.addView(gone);
        list.addView(shown);
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 200, list.getMeasuredHeight());
        assertEquals(30, list.getMeasuredHeight());
        assertEquals(0, shown.getTop());
    }

    /** The answers come from the backend: the screen settles until the text shows. */
    private void waitFor(String text) {
        for (int i = 0; i < 50 && !user.texts().contains(text); i++) {
            walker.settle();
        }
        assertTrue(text + " in " + user.texts(), user.texts().contains(text));
    }

    @Test
    public void serviceTabShowsTheCarAndItsServicesLeadOn() {
        // The services ask for the sign-in: 我的 → 我的钱包 signs in and comes back.
        user.click("我的");
        waitFor("我的钱包");
        user.click("我的钱包");
        user.signIn("13800138000");
        user.click("服务");
        waitFor("298元起");
        List<String> texts = user.texts();
        for (String t : new String[] {"京A·12345 大众朗逸", "违章查询", "去续保", "中石化西二旗加油站", "保养预约", "298元起"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        assertEquals("BtsWebActivity", user.clickId("img_service_manage").getClass().getSimpleName());
        walker.shown().onBackPressed();
        walker.settle();
        assertEquals("BtsWebActivity", user.click("违章查询").getClass().getSimpleName());
    }
}
