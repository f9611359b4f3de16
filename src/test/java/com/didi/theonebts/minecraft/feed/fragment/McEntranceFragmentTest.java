package com.didi.theonebts.minecraft.feed.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.information.R;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.MinecraftArea;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * BM1 car-community feed tab: McEntranceFragment (the home tab's FragmentLifecycleCallback "minecraft")
 * hosted by a tab fragment as the home page hosts it; its feed page loads the feed the backend
 * answers and lists the cards (the topic card and the three reputations).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class McEntranceFragmentTest {

    /** The home page's tab host: forwards its lifecycle to the callback, as the home tab does. */
    public static class TabHost extends Fragment {
        final McEntranceFragment entrance = new McEntranceFragment();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            entrance.setFragment(this);
            entrance.onAttach(getContext());
            entrance.onAttachFragment(this);
            entrance.onCreate(state);
            return entrance.onCreateView(inflater, container, state);
        }

        @Override
        public void onResume() {
            super.onResume();
            entrance.onStart();
            entrance.onResume();
        }
    }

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
    public void feedTabListsTheFeed() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHost host = new TabHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        ShadowLooper.idleMainLooper();
        // the tab shows its feed page (the first page of its pager)
        androidx.viewpager.widget.ViewPager pager = host.getView().findViewById(R.id.mc_feed_vp);
        assertTrue(pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // the feed page as the tab's pager shows it
        McFeedBizFragment feed = (McFeedBizFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ShadowLooper.idleMainLooper();
        final View root = feed.getView();
        waitFor(() -> {
            RecyclerView list = root.findViewById(R.id.swipe_target);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 4;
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
