package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.didi.carmate.list.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;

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
import java.util.function.BooleanSupplier;

/**
 * Passenger waiting route list (BB4, /beatles/passenger_waitlist): the page of an order lists the
 * drivers on the way that the backend answered for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPsgRouteListActivityTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new BtsBusinessArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void listsTheDriversOnTheWay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterLazyInit().onInitTrigger(RuntimeEnvironment.getApplication());
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", "5101");
        params.put("country_iso_code", "CN");
        DispatchRouter.getInstance().redirect(from, "/beatles/passenger_waitlist", params);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BtsPsgRouteListActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(BtsPsgRouteListActivity.class, started).setup().get();
        waitFor(() -> {
            RecyclerView list = page.findViewById(R.id.swipe_target);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && list.getChildCount() > 0;
        });
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains("王师傅"));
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
