/*
 * Opens the driver's invite route through DispatchRouter, builds the detail activity from the
 * intent the route started, and checks that the invite loaded from the local backend is shown.
 * setUp starts the backend, sets AppContext's private static appContext by reflection, and runs
 * DetailRouter's init trigger so the route is known before any redirect. The second test sets
 * BtsInviteForDriverController's inviteSending flag by reflection, posts the create-check result
 * on EventBus, and reads the flag back.
 */
package com.didi.carmate.detail.pre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.detail.biz.BtsInviteForDriverController;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.router.DetailRouter;
import com.didi.galrotra.detail.store.PreOrderStore;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.detail.view.BtsDetailPageActivityTest;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Driver side: a passenger's trip offered to the driver comes as /beatles_driver_invitepassenger; DetailRouter
 * opens the detail host with BtsInviteForDriverController, which loads the invite from the local backend
 * (api/invite/driver/getinfo) and shows the trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPreInviteDriverRouteTest {

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        DispatchRouter.getInstance();
        new DetailRouter().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void driverInviteRouteShowsThePassengersTrip() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", DetailArea.FIRST_ORDER);
        params.put("invite_id", "5002");
        DispatchRouter.getInstance().redirect(from, "/beatles_driver_invitepassenger", params);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
        // The page tag equals the route path, so the page knows which route opened it.
        assertEquals("/beatles_driver_invitepassenger", page.getPageTag());

        // This shared helper runs before any texts are read, so the card holding the trip is
        // expanded once the data has loaded.
        BtsDetailPageActivityTest.expandCardOnceLoaded(page);
        List<String> texts = AppWalker.visibleTexts(page);
        // Texts are joined with | so the station name can match inside a longer label. The loop
        // polls up to 100 rounds of a 50 ms sleep plus 100 ms of looper time.
        for (int i = 0; i < 100 && !String.join("|", texts).contains("Xierqi Subway Station"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = AppWalker.visibleTexts(page);
        }
        assertTrue("invite not shown; texts: " + texts + "; backend: " + LocalBackend.log(),
                String.join("|", texts).contains("Xierqi Subway Station"));
        // The backend log shows that the invite was fetched through getinfo.
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("api/invite/driver/getinfo"));
    }

    @Test
    public void aCheckAnswerWithoutDataLetsTheDriverInviteAgain() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", DetailArea.FIRST_ORDER);
        params.put("invite_id", "5002");
        DispatchRouter.getInstance().redirect(from, "/beatles_driver_invitepassenger", params);
        ShadowLooper.idleMainLooper();
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        BtsDetailPageActivityTest.expandCardOnceLoaded(page);
        // The reflective get and set below need this controller to be a
        // BtsInviteForDriverController or a subclass; otherwise Field throws
        // IllegalArgumentException.
        BtsTopController controller = page.getTopController();
        // a tap on invite waits for its check
        Field sending = BtsInviteForDriverController.class.getDeclaredField("inviteSending");
        sending.setAccessible(true);
        sending.setBoolean(controller, true);
        // the check's answer arrives without data
        EventBus.getDefault().post("action.dri.invite.create.check", PreOrderStore.RESULT_ACTION);
        ShadowLooper.idleMainLooper();
        // False means the answer without data reset the flag; if it stayed true, the controller
        // would go on ignoring invite taps.
        assertFalse("later taps on invite stay ignored", sending.getBoolean(controller));
    }
}
