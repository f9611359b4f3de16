/*
 * Starts the local backend on a fresh DetailArea, points AppContext at the test application, then
 * opens the driver detail page for the first order and waits for its answer. refresh reloads
 * through the page's own DriverMsg view model, so each check can compare the map after the first
 * answer with the map after one more load. Both tests read the router through the BtsMapView. The
 * second test also starts in-app navigation through NaviCardVm before pressing Back.
 */
package com.didi.carmate.detail.drv.v.c.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.navi.BtsSctxStrategies;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.cm.navi.vm.NaviCardVm;
import com.didi.carmate.detail.drv.vm.DriverMsg;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.nav.sdk.MapRouterView;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didichuxing.map.maprouter.sdk.base.NaviPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The driver order page's map (BtsDrvMapC, through BtsDriverMapC and BtsDSctxMapC) for order 1001, on which the
 * driver goes to the pick-up (map_info sctx status 1). The trip state is taken when a detail is loaded, so the first
 * answer only draws the base map; the next refresh hands the trip to the map router with the go-pick strategy. While
 * in-app navigation runs, Back leaves navigation and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDrvMapCTest {

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        // Sets the static appContext field by reflection to the test application before any page
        // code runs.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void goPickTripSyncStartsOnTheRefreshAfterTheFirstAnswer() throws InterruptedException {
        BtsDetailPageActivity page = open();
        BtsMapView map = page.findViewById(R.id.page_map_view);
        // The router view must still be null after the first answer; the message names what a
        // non-null value would mean.
        assertNull("trip sync before the state was loaded", map.getMapRouterView());

        refresh(page);
        // The presenter is cast to RouterPresenter to read the strategy, route and passenger list
        // it was given on the refresh.
        MapRouterView.RouterPresenter router = (MapRouterView.RouterPresenter) map.getMapRouterView().getPresenter();
        assertTrue(String.valueOf(router.getStrategy()), router.getStrategy() instanceof BtsSctxStrategies.GoPickStrategy);
        // Element 0 of the route is the start point. Its latitude is compared with a 1e-6
        // tolerance to absorb floating-point rounding.
        NaviPoint start = (NaviPoint) router.getRoute().get(0);
        assertEquals(40.0528, start.point.latitude, 1e-6);
        // The first passenger handed to the router must carry the order the page was opened with.
        assertEquals(DetailArea.FIRST_ORDER, router.getPassengers().get(0).getOrderId());
        // Masks the window flags: a nonzero result means keep-screen-on is set on the page's
        // window.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void backLeavesInAppNavigationFirst() throws InterruptedException {
        BtsDetailPageActivity page = open();
        refresh(page);
        // what the navigation card's button asks for
        ViewModelProviders.of(page).get(NaviCardVm.class).getStartNavi().b(true);
        // Gives the navigation start time to take effect before the checks.
        waitForAnswer();
        BtsMapView map = page.findViewById(R.id.page_map_view);
        // ViewModelProviders.of(page) returns the view model scoped to this activity, the same one
        // the page uses.
        DriverMsg vm = ViewModelProviders.of(page).get(DriverMsg.class);
        assertTrue(map.getMapRouterView().getPresenter().isNaviMode());
        assertEquals(Boolean.TRUE, vm.getNaviShown().getValue());

        // Nothing is awaited after Back. Leaving navigation, clearing naviShown and keeping the
        // page open must all happen within the call itself.
        page.onBackPressed();
        assertFalse(map.getMapRouterView().getPresenter().isNaviMode());
        assertEquals(Boolean.FALSE, vm.getNaviShown().getValue());
        assertFalse(page.isFinishing());
    }

    private static BtsDetailPageActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailPageActivity.class)
                .putExtra(BtsDetailLauncher.KEY_TARGET, 2)
                .putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
        waitForAnswer();
        return page;
    }

    /** a silent refresh, as a status push or the page's return brings */
    private static void refresh(BtsDetailPageActivity page) throws InterruptedException {
        // The activity-scoped DriverMsg is the instance the page observes, so its reload redraws
        // the page's own map.
        ViewModelProviders.of(page).get(DriverMsg.class).reload();
        waitForAnswer();
    }

    /**
     * Twenty rounds of a 50 ms sleep and 100 ms of main-looper time, about 1 s of real time. This
     * covers the backend's answer and the callbacks it posts.
     */
    private static void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
