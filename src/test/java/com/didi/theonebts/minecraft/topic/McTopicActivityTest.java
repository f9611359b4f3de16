package com.didi.theonebts.minecraft.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.webview.BaseWebView;
import com.didi.theonebts.minecraft.produce.McPassengerPublishActivity;
import com.didi.theonebts.minecraft.produce.McSenseKbEditActivity;
import com.didi.theonebts.minecraft.profile.McProfileActivity;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher, 发现 (past the community's welcome page) lists the feed → a topic of the
 * feed → 参与话题 → a story written and published → the topic, opened again, lists the story; and from the feed's
 * 发布, whose story leads back to the feed (/beatles/minecraft/home). From 发现 too: the own avatar opens the
 * user's own profile, and 发布 → 乘客体验 → 去点评 publishes a passenger's review.
 */
@RunWith(RobolectricTestRunner.class)
public class McTopicActivityTest {

    private static final String STORY = "下雨天车主多等了我五分钟";
    private static final String REVIEW = "车里很干净，司机开得很稳";

    @After
    public void tearDown() {
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    private final AppWalker walker = new AppWalker(15_000, null);
    private final UserSteps user = new UserSteps(walker);

    private void openTheFeed() {
        user.click("发现");
        // the welcome page is a web page: its button sends jumpToKb over the page's bridge
        for (View web : AppWalker.findShown(walker.shown(), BtsWebView.class.getName())) {
            ((BaseWebView) ((BtsWebView) web).getWebView()).getFusionBridge().invoke("beatlesCommunicate",
                    "{\"header\":{\"event_key\":\"jumpToKb\"},\"body\":{}}");
        }
        walker.settle();
    }

    @Test
    public void aStoryWrittenInATopicIsListedThere() {
        LocalBackend.start();
        walker.start("");
        openTheFeed();
        // the feed lists the topic and the stories and reviews that the backend keeps
        assertTrue(user.texts().toString(), user.texts().containsAll(java.util.Arrays.asList("#我的顺风车故事",
                "第一次顺风车，准时到达，车里很干净。", "【空间】空间大，后排坐三个人也不挤。")));
        assertEquals(McTopicActivity.class, user.click("说说你遇到的有趣的人和事").getClass());
        assertFalse(user.texts().contains(STORY));

        assertEquals(McSenseKbEditActivity.class, user.click("参与话题").getClass());
        assertTrue(user.texts().toString(), user.texts().contains("我的顺风车故事"));
        user.type("mc_et_count", STORY);
        user.click("完成");
        // a first story: the notice about publishing, then back on the topic
        assertEquals(McTopicActivity.class, user.click("我知道了").getClass());

        walker.shown().onBackPressed();
        walker.settle();
        user.click("说说你遇到的有趣的人和事");
        assertTrue(user.texts().toString(), user.texts().contains(STORY));
    }

    /** A pull of the feed that fails (no network) ends: the refresh indicator goes back. */
    @Test
    public void aFailedPullOfTheFeedEnds() {
        LocalBackend.start();
        walker.start("");
        openTheFeed();
        LocalBackend.stop();
        user.click("发现");
        java.util.List<View> pulls = AppWalker.findShown(walker.shown(), SmartRefreshLayout.class.getName());
        assertFalse(pulls.isEmpty());
        for (View pull : pulls) {
            assertEquals(RefreshState.None, ((SmartRefreshLayout) pull).getState());
        }
    }

    /** The feed's 发布 asks for the sign-in, then → a topic → the story; the main screen comes back on 发现. */
    @Test
    public void aStoryPublishedFromTheFeedLeadsBackToTheFeed() {
        LocalBackend.start();
        Activity main = walker.start("");
        openTheFeed();
        user.clickId("mc_feed_ll_produce");
        user.signIn("13800138000");
        user.clickId("mc_feed_ll_produce");
        user.click("#我的顺风车故事");
        user.type("mc_et_count", STORY);
        Activity back = user.click("完成");
        // the notice about a first story shows over it once per device (the first test may have shown it)
        if (back != main) back = user.click("我知道了");
        assertSame("the main screen comes back (singleTask)", main, back);
        assertTrue(user.texts().toString(), user.texts().containsAll(java.util.Arrays.asList("车友圈", "发布")));
        user.click("说说你遇到的有趣的人和事");
        assertTrue(user.texts().toString(), user.texts().contains(STORY));
    }

    /** Signed in (我的 → 我的钱包), 发现's own avatar opens the user's own profile with the story just written. */
    @Test
    public void theOwnAvatarOpensTheOwnProfileWithTheStory() {
        LocalBackend.start();
        Activity main = walker.start("");
        user.click("我的");
        user.waitFor("我的钱包");
        user.click("我的钱包");
        user.signIn("13800138000");
        openTheFeed();
        user.clickId("mc_feed_ll_produce");
        user.click("#我的顺风车故事");
        user.type("mc_et_count", STORY);
        if (user.click("完成") != main) user.click("我知道了");
        assertEquals(McProfileActivity.class, user.clickId("mc_feed_iv").getClass());
        user.waitFor(STORY);
        assertTrue(user.texts().toString(),
                user.texts().containsAll(java.util.Arrays.asList("138****8000", "我的发布 (1)")));
        assertFalse("no follow button on one's own profile", user.texts().contains("关注"));
    }

    /** 发布 → 乘客体验 → 去点评: a blank review is refused; a written one is published, and a pull of the feed shows it. */
    @Test
    public void aPassengerReviewIsPublishedAndShowsOnTheFeed() {
        LocalBackend.start();
        Activity main = walker.start("");
        openTheFeed();
        user.clickId("mc_feed_ll_produce");
        user.signIn("13800138000");
        user.clickId("mc_feed_ll_produce");
        user.click("乘客体验");
        assertEquals(McPassengerPublishActivity.class, user.click("去点评").getClass());
        user.waitFor("性价比");
        user.type("mc_adaptive_edit", "  ");
        assertEquals(McPassengerPublishActivity.class, user.click("发布").getClass());
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        user.type("mc_adaptive_edit", REVIEW);
        user.click("发布");
        // the notice about a first review, the journeys, the publish square
        for (int i = 0; i < 4 && walker.shown() != main; i++) {
            walker.shown().onBackPressed();
            walker.settle();
        }
        // a tap on the shown tab pulls the feed
        user.click("发现");
        user.waitFor("【性价比】" + REVIEW);
    }
}
