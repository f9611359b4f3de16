/*
 * Checks the reputation detail screen and its comment rows under Robolectric, with LocalBackend
 * running MinecraftArea. The route test registers the routes, redirects with kbid 1003, builds the
 * started McReputationActivity and waits for its content text. It then taps praise, waits for the
 * count to read 1, and asks the backend through a fresh McReputationStore whether the praise was
 * stored. The comment test does not use the backend: it inflates one comment row, binds it through
 * a CommentViewHolder whose listener records which callback ran, and taps two views.
 */
package com.didi.theonebts.minecraft.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.MinecraftArea;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.feed.callback.CommentListener;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;
import com.didi.theonebts.minecraft.feed.model.McReputationRationalWrapper;
import com.didi.theonebts.minecraft.feed.router.RouteRegistrar;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.feed.ui.card.CommentViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Reputation detail: the route /beatles/minecraft/sensible_reputation_detail (RouteRegistrar) opens
 * McReputationActivity, which shows the reputation the backend answers; a tap on praise is sent and
 * kept (the backend's detail then counts it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class McReputationActivityTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new MinecraftArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void routeOpensTheReputationAndPraiseIsKept() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes are registered before redirect so that the reputation route resolves.
        new RouteRegistrar().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        // The reputation id travels as kbid. The same id, 1003, is read back from the store at the
        // end.
        params.put("kbid", "1003");
        DispatchRouter.getInstance().redirect(from, "/beatles/minecraft/sensible_reputation_detail", params);
        ShadowLooper.idleMainLooper();

        // Either the application or the source Activity may have recorded the start, so both are
        // checked.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("the route starts a screen", started);
        assertEquals(McReputationActivity.class.getName(), started.getComponent().getClassName());

        final McReputationActivity page = Robolectric.buildActivity(McReputationActivity.class, started)
                .setup().get();
        // startsWith lets the shown text continue past the expected opening. The view is looked up
        // on every poll.
        waitFor(() -> {
            TextView content = page.findViewById(R.id.mc_reputation_sensible_topic_value_text);
            return content != null && content.getText().toString().startsWith("周末拼车去海边");
        });

        page.findViewById(R.id.mc_reputation_praise_view).performClick();
        final TextView praiseCount = page.findViewById(R.id.mc_reputation_comment_info_praise_count_text);
        // The count is polled until it reads 1 instead of being read right after the click, so the
        // update may arrive later through the looper.
        waitFor(() -> "1".contentEquals(praiseCount.getText()));

        final AtomicReference<McReputationRationalWrapper> detail = new AtomicReference<>();
        // A fresh store reads the detail from the backend, so a praiseNum of 1 shows that the
        // praise reached the backend and not only the screen's text.
        new McReputationStore(RuntimeEnvironment.getApplication()).loadReputationDetail("1003",
                new ResponseCallback<McReputationRationalWrapper>() {
                    @Override
                    public void onSuccess(McReputationRationalWrapper response) {
                        detail.set(response);
                    }
                });
        waitFor(() -> detail.get() != null);
        assertEquals(1, detail.get().info.praiseNum);
    }

    /** A tap on a comment's praise count praises it; a tap on its text opens the delete or report menu. */
    @Test
    public void commentPraiseTapPraisesAndTextTapOpensTheMenu() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // The row is inflated with no parent and is never attached to a window. performClick still
        // runs its click listeners.
        View row = View.inflate(page, R.layout.mc_reputation_comment_item_layout, null);
        McCommentInfo comment = new McCommentInfo();
        comment.content = "很准时";
        // The listener records "menu" on onCommentDeleted and "praise" on onCommentUpdated. The
        // expected string means the praise tap and then the text tap each reach exactly one of
        // these, in that order.
        new CommentViewHolder(row, new CommentListener() {
            public void onCommentDeleted(int position, McCommentInfo info) { calls.add("menu"); }
            public void onCommentUpdated(int position, McCommentInfo info) { calls.add("praise"); }
            public void onCommentAuthorClicked(McCommentInfo info, McAuthor author) { }
        }).onItemChanged(0, comment);
        row.findViewById(R.id.mc_comment_praise_count_text).performClick();
        row.findViewById(R.id.mc_comment_content_text).performClick();
        assertEquals("[praise, menu]", calls.toString());
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same bounded poll as in the other tests: up to 500 rounds of a 20 ms sleep plus a looper
        // idle, then one last check that fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
