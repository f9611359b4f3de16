package com.didi.theonebts.minecraft.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;
import com.didi.sdk.webview.BaseWebView;
import com.didi.theonebts.minecraft.produce.McSenseKbEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * W4 (BM1, BM5, BM3): from the launcher, 发现 (past the community's welcome page) lists the feed → a topic of the
 * feed → 参与话题 → a story written and published → the topic, opened again, lists the story.
 */
@RunWith(RobolectricTestRunner.class)
public class McTopicActivityTest {

    private static final String STORY = "下雨天车主多等了我五分钟";

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void aStoryWrittenInATopicIsListedThere() {
        LocalBackend.start();
        AppWalker walker = new AppWalker(15_000, null);
        UserSteps user = new UserSteps(walker);
        walker.start("");
        user.click("发现");
        // the welcome page is a web page: its button sends jumpToKb over the page's bridge
        for (View web : AppWalker.findShown(walker.shown(), BtsWebView.class.getName())) {
            ((BaseWebView) ((BtsWebView) web).getWebView()).getFusionBridge().invoke("beatlesCommunicate",
                    "{\"header\":{\"event_key\":\"jumpToKb\"},\"body\":{}}");
        }
        walker.settle();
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
}
