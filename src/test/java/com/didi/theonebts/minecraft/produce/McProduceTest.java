/*
 * Robolectric tests for the produce flow against a local backend that is started before and
 * stopped after every test. Route tests register the produce routes, redirect from a plain
 * activity, take the intent Robolectric recorded instead of launching it, build the target screen
 * from that intent by hand and poll until an expected text shows. The publish test chains two
 * controller calls whose callbacks fill one-element arrays that the second waitFor polls. The
 * fragment tests set values on application-wide holders before adding a step fragment and put them
 * back afterwards, since those holders outlive a single test.
 */
package com.didi.theonebts.minecraft.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.minecraft.common.request.RequestCallback;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.adapter.KbEditItemsView;
import com.didi.theonebts.minecraft.produce.fragment.CarSeriesHolder;
import com.didi.theonebts.minecraft.produce.fragment.McCommentsCarFirstStepFragment;
import com.didi.theonebts.minecraft.produce.fragment.McCommentsCarSecondStepFragment;
import com.didi.theonebts.minecraft.produce.fragment.ProduceDraftHolder;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.controller.McSenseKbController;
import com.didi.theonebts.minecraft.produce.launcher.ProduceUriRouter;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.model.McSenseKbDetailInfo;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The route /beatles/minecraft/produce (RouteRegistrar -> ProduceUriRouter) opens McProduceActivity, which
 * shows the topics that the backend recommends (minecraft/koubei/base/publishsquare); a story published through
 * the produce controller (minecraft/koubei/sensible/publish) is kept and read back (sensible/getkbdetail).
 */
@RunWith(RobolectricTestRunner.class)
public class McProduceTest {

    @Before
    public void startBackend() {
        // The config store gets the test application before the backend starts; both run again for
        // every test because @After stops the backend.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /** The routes as the app registers them: RouteRegistrar (a LazyInit) where it is in the build. */
    private static void registerRoutes(Context context) throws Exception {
        // RouteRegistrar is reached by name so this test also runs in a build without it; only
        // ClassNotFoundException falls back, while any other reflection failure leaves through the
        // throws clause and fails the test.
        try {
            Class<?> registrar = Class.forName("com.didi.theonebts.minecraft.feed.router.RouteRegistrar");
            registrar.getMethod("onInitTrigger", Context.class).invoke(registrar.newInstance(), context);
        } catch (ClassNotFoundException e) {
            // Fallback: the two paths this class uses are registered directly, each with its own
            // ProduceUriRouter as the RouteParams value.
            Map<String, com.didi.galrotra.common.dispatcher.RouteParams> routes = new HashMap<>();
            routes.put("/beatles/minecraft/produce", new ProduceUriRouter());
            routes.put("/beatles/minecraft/produce_sense_modify", new ProduceUriRouter());
            DispatchRouter.getInstance().registerRoutes(routes);
        }
    }

    /**
     * Polls at most 300 rounds, each sleeping 20 ms (about 6 s of wall time) and then running
     * main-looper work due within the next 100 ms, since answers arrive off the main thread; it
     * returns quietly on timeout, so the caller's assertion reports the failure.
     */
    private static void waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !AppWalker.visibleTexts(page).contains(text); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Same polling for a one-element holder: it stops as soon as a callback puts anything in slot
     * 0, which both the success and the error paths do.
     */
    private static void waitFor(Object[] box) throws InterruptedException {
        for (int i = 0; i < 300 && box[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void produceRouteShowsTopicsAndAPublishedStoryIsKept() throws Exception {
        // A plain activity is the starting point; Robolectric records the intents it starts rather
        // than opening them.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        registerRoutes(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("produce_from", "1");
        DispatchRouter.getInstance().redirect(from, "/beatles/minecraft/produce", params);

        // The recorded intent is taken off the shadow and the target screen is built from it, so
        // its extras reach McProduceActivity as the route set them.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened a page", started);
        assertEquals(McProduceActivity.class.getName(), started.getComponent().getClassName());
        McProduceActivity page = Robolectric.buildActivity(McProduceActivity.class, started).setup().get();
        waitFor(page, "#我的顺风车故事");
        // The visible texts serve as the failure message, so a miss shows what the page held.
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("#我的顺风车故事"));
        assertTrue(AppWalker.visibleTexts(page).contains("分享用车故事"));

        // One-element arrays let the anonymous callbacks write results that the test reads,
        // because captured locals must be effectively final.
        final McFeedInfo[] published = new McFeedInfo[1];
        final String[] failed = new String[1];
        // Empty upload list and empty draft: only the text and the two string arguments carry data
        // into the publish.
        new McSenseKbController().publishSenseKb("1", new ArrayList<McUploadInfo>(), new McSenseDraft(),
                "今天的顺风车很准时", "1", new RequestCallback<McFeedInfo>() {
                    @Override
                    public void onSuccess(McFeedInfo result) {
                        published[0] = result;
                    }

                    @Override
                    public void onError(String errMsg) {
                        failed[0] = errMsg;
                        // A placeholder result ends the wait at once; the assertion below then
                        // reports the error message instead of a timeout.
                        published[0] = new McFeedInfo();
                    }
                });
        waitFor(published);
        assertEquals(null, failed[0]);
        assertNotNull("the backend answered the publish", published[0]);
        // The returned feed item must carry the sent text in its senseKb.
        assertEquals("今天的顺风车很准时", published[0].senseKb.content);

        final McSenseKbDetailInfo[] detail = new McSenseKbDetailInfo[1];
        // The id returned by the publish is what the detail request reads back, so a match shows
        // the story was stored, not only echoed.
        new McSenseKbController().loadSenseKbDetail(published[0].id, new RequestCallback<McSenseKbDetailInfo>() {
            @Override
            public void onSuccess(McSenseKbDetailInfo result) {
                detail[0] = result;
            }

            @Override
            public void onError(String errMsg) {
                failed[0] = errMsg;
                detail[0] = new McSenseKbDetailInfo();
            }
        });
        waitFor(detail);
        // failed[0] was still null after the publish, so a value here comes from the detail
        // request's error.
        assertEquals(null, failed[0]);
        assertEquals("the published story is kept", "今天的顺风车很准时", detail[0].kb.content);
    }

    /** Editing a kept story: produce_sense_modify opens McSenseKbEditActivity filled from the backend's kb. */
    @Test
    public void senseModifyRouteOpensTheEditorWithTheKeptStory() throws Exception {
        // Route parameters: the kb id to edit and a page source; the editor is expected to load
        // that kb and show its text.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        registerRoutes(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("kbid", "1001");
        params.put("page_source", "test");
        DispatchRouter.getInstance().redirect(from, "/beatles/minecraft/produce_sense_modify", params);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened a page", started);
        assertEquals(McSenseKbEditActivity.class.getName(), started.getComponent().getClassName());
        // As with the produce route, the edit screen is built from the recorded intent.
        McSenseKbEditActivity page = Robolectric.buildActivity(McSenseKbEditActivity.class, started).setup().get();
        waitFor(page, "第一次顺风车，准时到达，车里很干净。");
        assertTrue(AppWalker.visibleTexts(page).toString(),
                AppWalker.visibleTexts(page).contains("第一次顺风车，准时到达，车里很干净。"));
    }

    /** An editor built with no items reads back no texts. */
    @Test
    public void editorWithNoItemsHasNoTexts() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Edge case of an empty item list: the editor builds without rows and getContentTexts
        // returns an empty collection, not null.
        KbEditItemsView editor = new KbEditItemsView(page, new FrameLayout(page), new ArrayList<McKbEightType>());
        assertEquals(0, editor.getContentTexts().size());
    }

    /** A fetched review rated 4.5 is above 3: the second step shows the recommend texts. */
    @Test
    public void secondStepReadsAHalfStarRating() throws Exception {
        // Mode 3 and the 4.5 rating go into the application-wide holders before the fragment is
        // committed, so they are already set when the step is added.
        CarSeriesHolder.getInstance(RuntimeEnvironment.getApplication()).setMode(3);
        ProduceDraftHolder.getInstance(RuntimeEnvironment.getApplication()).getDraft().ratingCount = "4.5";
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, before the polling starts.
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new McCommentsCarSecondStepFragment()).commitNow();
        waitFor(page, "推荐的理由");
        // The holders are put back before the assertion, so a failing assert does not leave mode 3
        // and the rating to later tests.
        CarSeriesHolder.getInstance(RuntimeEnvironment.getApplication()).setMode(0);
        ProduceDraftHolder.getInstance(RuntimeEnvironment.getApplication()).getDraft().ratingCount = null;
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("推荐的理由"));
    }

    /** The first step restores a fetched 4.5 rating as its whole stars instead of crashing. */
    @Test
    public void firstStepRestoresAHalfStarRating() throws Exception {
        CarSeriesHolder.getInstance(RuntimeEnvironment.getApplication()).setMode(3);
        ProduceDraftHolder.getInstance(RuntimeEnvironment.getApplication()).getDraft().ratingCount = "4.5";
        McCommentsCarFirstStepFragment step = new McCommentsCarFirstStepFragment();
        // A listener with empty bodies is given before the step is added, as the host here is a
        // bare FragmentActivity.
        step.setStepListener(new McCommentsCarFirstStepFragment.StepListener() {
            public void setNextEnabled(boolean enabled) { }
            public void onRatingChanged(int rating) { }
            public void onReset() { }
        });
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The commit is where a half-star rating would throw; finally restores the holders even
        // then, and the exception still fails the test.
        try {
            page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();
        } finally {
            CarSeriesHolder.getInstance(RuntimeEnvironment.getApplication()).setMode(0);
            ProduceDraftHolder.getInstance(RuntimeEnvironment.getApplication()).getDraft().ratingCount = null;
        }
        // Reaching this line with the step added shows the rating was restored without throwing.
        assertTrue(step.isAdded());
    }

    /** Choosing a topic while the network fails: the list still offers the no-topic row. */
    @Test
    public void topicListKeepsTheNoTopicRowWhenTheNetworkFails() throws Exception {
        // The backend is stopped before the screen opens so its topic request fails; the @After
        // stop then runs a second time.
        LocalBackend.stop();
        McSelectTopicActivity page = Robolectric.buildActivity(McSelectTopicActivity.class).setup().get();
        waitFor(page, "不参与话题");
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("不参与话题"));
    }
}
