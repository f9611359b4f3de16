/*
 * Robolectric test on a fixed 360×640 dp xhdpi screen, with a local backend started for the
 * community area before each test and stopped after it. The route is registered through
 * RouteRegistrar and redirected with a uid; the recorded intent, looked for first on the
 * application and then on the source activity, is used to build McProfileActivity by hand. Two
 * polls then wait for the user's name and for enough list rows, each failing with "timed out" when
 * the condition never holds.
 */
package com.didi.theonebts.minecraft.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.MinecraftArea;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.minecraft.feed.router.RouteRegistrar;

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

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Community profile: the route /beatles/minecraft/profile (RouteRegistrar, a LazyInit) opens
 * McProfileActivity for the uid, which shows the user the backend answers and lists the user's works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class McProfileActivityTest {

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
    public void routeOpensTheProfileAndShowsTheUser() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new RouteRegistrar().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "10002");
        DispatchRouter.getInstance().redirect(from, "/beatles/minecraft/profile", params);
        // Runs posted main-looper work so a start done through a post is recorded before the
        // intents are read.
        ShadowLooper.idleMainLooper();

        // The start may be recorded on the application or on the activity, depending on which
        // context started it, so both shadows are checked.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("the route starts a screen", started);
        assertEquals(McProfileActivity.class.getName(), started.getComponent().getClassName());

        McProfileActivity page = Robolectric.buildActivity(McProfileActivity.class, started).setup().get();
        final TextView name = page.findViewById(R.id.mc_profile_tv_name);
        // getText returns a CharSequence, hence contentEquals on the expected name rather than
        // equals.
        waitFor(() -> "海边的车主".contentEquals(name.getText()));
        // The adapter is checked for null first because it may only be set once the backend
        // answers.
        final RecyclerView works = page.findViewById(R.id.swipe_target);
        // the works header and the user's two reputations
        waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() >= 3);
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The no-argument idle runs only work already due; the 20 ms sleep gives the worker
            // thread time to post its answer.
            ShadowLooper.idleMainLooper();
        }
        // Unlike the silent polls elsewhere, this final check fails the test itself on timeout.
        assertTrue("timed out", done.getAsBoolean());
    }
}
