package com.didi.theonebts.business.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.didi.carmate.common.push.PushDispatcher;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.theonebts.business.profile.user.view.BtsUserCommonRouteMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A signed-in user gets the carpool push "someone follows you"; its notification opens
 * /beatles/social_follows, which lists the people who follow the user as the backend answers them; a follower opens
 * their home page (/beatles/profile/userhomepage, the user centre's web page), whose "bywayRoute" shows our common
 * route on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsFollowedMeListTest {

    @After
    public void tearDown() {
        UserSteps.signOut();
        LocalBackend.stop();
    }

    private final AppWalker walker = new AppWalker(15_000, null);
    private final UserSteps user = new UserSteps(walker);

    @Test
    public void aFollowPushOpensThePeopleWhoFollowMe() {
        openFollowsFromThePush();
        assertTrue(user.texts().toString(), user.texts().containsAll(java.util.Arrays.asList("陈女士", "赵先生", "孙女士")));
    }

    /** A follower's home page (the user centre, a web page) shows our common route with theirs on the map. */
    @Test
    public void aFollowersPageShowsTheCommonRouteOnTheMap() throws Exception {
        openFollowsFromThePush();
        BtsWebActivity homepage = (BtsWebActivity) user.click("陈女士");
        assertTrue(homepage.getURL(), homepage.getURL().contains("uid=880001"));
        // the page's script asks for the route map over the carpool bridge
        homepage.getFusionBridge().invoke("beatlesCommunicate", "{\"header\":{\"event_key\":\"bywayRoute\"},\"body\":{"
                + "\"me\":{\"from_name\":\"国贸大厦\",\"from_lat\":\"39.9087\",\"from_lng\":\"116.4605\","
                + "\"to_name\":\"中关村\",\"to_lat\":\"39.9837\",\"to_lng\":\"116.3164\"},"
                + "\"master\":{\"from_name\":\"天安门广场\",\"from_lat\":\"39.9087\",\"from_lng\":\"116.3975\","
                + "\"to_name\":\"北京南站\",\"to_lat\":\"39.8652\",\"to_lng\":\"116.3786\"}}}");
        Activity map = walker.settle();
        assertEquals(BtsUserCommonRouteMapActivity.class, map.getClass());
    }

    private void openFollowsFromThePush() {
        LocalBackend.start();
        walker.start("");
        user.click("我的");
        user.click("我的钱包");
        user.signIn("13800138000");
        // the push listeners as a process has them once: earlier tests' applications each added PushManager2's again
        PushDispatcher.unregisterPushHandlers();
        new PushManager2().onInitTrigger(walker.application());

        DPushBody body = new DPushBody();
        body.setData("{\"lt\":259,\"c\":{\"ty\":774,\"act\":\"31001\",\"tx\":\"陈女士关注了你\"}}"
                .getBytes(StandardCharsets.UTF_8));
        DPushManager.getInstance().dispatch("geitui", body, "259");
        walker.settle();
        NotificationManager nm = (NotificationManager) walker.application().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("陈女士关注了你", String.valueOf(shadowOf(posted.get(0)).getContentText()));

        Activity shown = walker.walk(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertEquals(BtsFollowedMeListActivity.class, shown.getClass());
    }
}
