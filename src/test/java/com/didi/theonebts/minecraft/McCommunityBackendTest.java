/*
 * Exercises the car community stores directly, without any page, against LocalBackend running
 * MinecraftArea. Each request takes a ResponseCallback that stores the answer in an
 * AtomicReference, and waitFor polls until that reference is set. The backend is started before
 * each test and stopped after it. The comment test posts and then reloads on the same running
 * backend, so the reload sees what the post stored. The cache test writes through one McFeedStore
 * and reads through a second one.
 */
package com.didi.theonebts.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.MinecraftArea;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;
import com.didi.theonebts.minecraft.feed.model.McCommentWrapper;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McFeedList;
import com.didi.theonebts.minecraft.feed.model.McReputationCommentList;
import com.didi.theonebts.minecraft.feed.store.McFeedStore;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.topic.model.McTopicWrapper;
import com.didi.theonebts.minecraft.topic.store.McTopicStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Car community through the stores the pages use, against the local backend
 * (MinecraftArea): a topic's detail and its reputations come back as the topic page binds them, and a
 * comment posted on a reputation is kept: the comment list that the detail page loads next holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class McCommunityBackendTest {

    /**
     * Set in startBackend before every test and handed to each store it builds.
     */
    private Context context;

    @Before
    public void startBackend() {
        context = RuntimeEnvironment.getApplication();
        // the requests' common params read the city that the main screen's start sets up
        MisConfigStore.getInstance().init(context);
        LocalBackend.start(new MinecraftArea());
    }

    @After
    public void stopBackend() {
        // Stopping the backend after every test means each test begins with its own
        // LocalBackend.start call.
        LocalBackend.stop();
    }

    @Test
    public void topicDetailAndItsReputations() throws InterruptedException {
        McTopicStore store = new McTopicStore(context);
        final AtomicReference<McTopicWrapper> topic = new AtomicReference<>();
        // Only onSuccess is overridden. If the request fails, topic stays null and waitFor fails
        // with "timed out" rather than with the error.
        store.requestTopicDetail("301", new ResponseCallback<McTopicWrapper>() {
            @Override
            public void onSuccess(McTopicWrapper response) {
                topic.set(response);
            }
        });
        // The AtomicReference carries the answer out of the anonymous callback, which can only
        // capture final locals. waitFor returns once that callback has run on the main looper.
        waitFor(() -> topic.get() != null);
        assertNotNull(topic.get().topic);
        assertEquals("我的顺风车故事", topic.get().topic.title);

        final AtomicReference<McFeedList> list = new AtomicReference<>();
        store.requestTopicReputationList("301", "", 0, new ResponseCallback<McFeedList>() {
            @Override
            public void onSuccess(McFeedList response) {
                list.set(response);
            }
        });
        waitFor(() -> list.get() != null);
        // The topic's list must hold exactly two entries, and the first must have type "2" and a
        // non-null senseKb.
        assertEquals(2, list.get().feedlist.size());
        assertEquals("2", list.get().feedlist.get(0).type);
        assertNotNull(list.get().feedlist.get(0).senseKb);
    }

    @Test
    public void postedCommentIsKept() throws InterruptedException {
        McReputationStore store = new McReputationStore(context);
        final AtomicReference<McCommentWrapper> posted = new AtomicReference<>();
        // The posted content is checked on the answer and then searched for in the reloaded list,
        // so the same literal is used in all three places.
        store.postComment("1003", "我也想去海边", false, new ResponseCallback<McCommentWrapper>() {
            @Override
            public void onSuccess(McCommentWrapper response) {
                posted.set(response);
            }
        });
        waitFor(() -> posted.get() != null);
        assertEquals("我也想去海边", posted.get().comment.content);

        final AtomicReference<McReputationCommentList> comments = new AtomicReference<>();
        // The list is requested only after the post's answer has arrived, so the backend must
        // already have stored the comment.
        store.loadCommentList("1003", null, true, new ResponseCallback<McReputationCommentList>() {
            @Override
            public void onSuccess(McReputationCommentList response) {
                comments.set(response);
            }
        });
        waitFor(() -> comments.get() != null);
        // found is ORed over every comment, so the position of the posted comment in the list does
        // not matter. The size check then pins the list at two entries in total.
        boolean found = false;
        for (McCommentInfo c : comments.get().comments) {
            found |= "我也想去海边".equals(c.content);
        }
        assertTrue("the posted comment is listed", found);
        assertEquals(2, comments.get().comments.size());
    }

    /** The feed page kept when the tab stops (cacheFeedList) is what the next feed tab shows first. */
    @Test
    public void feedPageKeptOnStopIsLoadedFromTheCache() throws InterruptedException {
        McFeedInfo feed = new McFeedInfo();
        feed.id = "f1";
        // One store instance writes a one-entry page for type 1, and a fresh instance with the
        // same context and type reads it. The data therefore has to come back from somewhere other
        // than the first store's instance fields.
        new McFeedStore(context, 1).cacheFeedList(Collections.singletonList(feed));

        McFeedStore next = new McFeedStore(context, 1);
        final AtomicReference<List<McFeedInfo>> cached = new AtomicReference<>();
        // misses counts onError calls, so each read attempt can end on either outcome instead of
        // always waiting out the timeout.
        final AtomicInteger misses = new AtomicInteger();
        next.setListener(new McFeedStore.FeedCallback() {
            @Override
            public void onError(int type, String msg) {
                misses.incrementAndGet();
            }

            @Override
            public void onLoaded(int type, List<McFeedInfo> data) {
                cached.set(data);
            }

            // onEmpty records nothing. An empty read therefore changes neither cached nor misses,
            // that attempt's waitFor runs out, and the test fails.
            @Override
            public void onEmpty(int type, boolean isOnlyMe) {
            }
        });
        // the page is written on a worker thread: read again until it is there
        for (int i = 0; i < 25 && cached.get() == null; i++) {
            // before is taken on each attempt, so waitFor ends only on an error newer than this
            // read.
            final int before = misses.get();
            next.loadFeedCache();
            waitFor(() -> cached.get() != null || misses.get() > before);
        }
        assertNotNull("the kept page is read back", cached.get());
        assertEquals("f1", cached.get().get(0).id);
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so no sleep happens once it holds. Each
        // round sleeps for the worker thread and then runs what it posted to the main looper. The
        // closing assert fails with "timed out" if all 500 rounds pass without the condition
        // holding.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
