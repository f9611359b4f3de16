package com.didi.theonebts.business.main.blord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.didi.carmate.home.R;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.framework.BtsFwHomeFragment;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;

import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.main.blord.controller.BtsBlordHomeController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Iterator;

/**
 * The standalone two-role home (the host's "entrance" tab BtsFwHomeFragment, which runs BlordHomeFragment
 * through its FragmentLifecycleCallback alias) asks the backend for the home feed and lists it under its header
 * card.
 */
@RunWith(RobolectricTestRunner.class)
public class BlordHomeFragmentTest {

    private BtsBusinessArea area;

    @Before
    public void startBackend() {
        area = new BtsBusinessArea();
        LocalBackend.start(area);
        // What the launcher does first: the host's config store holds the city that every carpool request sends.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void entranceTabShowsTheBackendsFeed() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BtsFwHomeFragment(), "entrance").commitNow();

        RecyclerView list = host.findViewById(R.id.bts_blord_home_rcv);
        assertNotNull(list);
        for (int i = 0; i < 200 && (area.homeRequests() == 0 || list.getAdapter() == null
                || list.getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(area.homeRequests() > 0);
        // The header card, then the driver-service section the backend sorted in.
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void resumedEntranceTabHearsOrderStatusUntilPaused() {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        int before = homeControllersHearingOrderStatus();
        activity.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BtsFwHomeFragment(), "entrance").commitNow();
        ShadowLooper.idleMainLooper();
        // While the tab is in front its home hears order status changes; once paused it no longer does.
        assertEquals(before + 1, homeControllersHearingOrderStatus());
        activity.pause();
        assertEquals(before, homeControllersHearingOrderStatus());
    }

    private static int homeControllersHearingOrderStatus() {
        int count = 0;
        for (Iterator<OrderStatusHandler> it = ServiceRegistry.getServices(OrderStatusHandler.class); it.hasNext(); ) {
            if (it.next() instanceof BtsBlordHomeController) {
                count++;
            }
        }
        return count;
    }
}
