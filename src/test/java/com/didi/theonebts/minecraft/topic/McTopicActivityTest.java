package com.didi.theonebts.minecraft.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.MinecraftArea;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.minecraft.topic.router.TopicServiceRegistrar;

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
 * BM5 topic detail: the route /beatles/minecraft/topic_detail (registered by TopicServiceRegistrar, a
 * LazyInit) opens McTopicActivity for the topic, which shows the topic the backend answers and its
 * hot/new reputation tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class McTopicActivityTest {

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
    public void routeOpensTheTopicAndShowsIt() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new TopicServiceRegistrar().onInitTrigger(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", "301");
        params.put("page_source", "test");
        DispatchRouter.getInstance().redirect(from, "/beatles/minecraft/topic_detail", params);
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("the route starts a screen", started);
        assertEquals(McTopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("301", started.getStringExtra("topic_id"));

        final McTopicActivity page = Robolectric.buildActivity(McTopicActivity.class, started).setup().get();
        final TextView title = page.findViewById(R.id.mc_topic_title_text);
        waitFor(() -> "# 我的顺风车故事".contentEquals(title.getText()));
        TextView toolbarTitle = page.findViewById(R.id.mc_topic_toolbar_title_text);
        assertEquals("# 我的顺风车故事", toolbarTitle.getText().toString());
        final ViewPager pager = page.findViewById(R.id.mc_topic_reputation_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // the hot tab lists the topic's reputations
        waitFor(() -> {
            android.support.v7.widget.RecyclerView list = pager.findViewById(R.id.swipe_target);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
