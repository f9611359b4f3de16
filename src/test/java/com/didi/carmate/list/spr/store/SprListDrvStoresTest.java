/*
 * Store-level tests for the spr driver lists, run without their activities. View models are built
 * directly, and the stores put their results into the models' LiveData. A bare Activity is the
 * context for the cancel calls. await polls a LiveData until it holds a value, so a test has to
 * clear an old value, as it does with the polling data, before waiting for the next one.
 */
package com.didi.carmate.list.spr.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.lifecycle.LiveData;

import com.didi.carmate.list.spr.model.SprListDrvPageModel;
import com.didi.carmate.list.spr.model.SprListDrvSitesModel;
import com.didi.carmate.list.spr.vm.SprListDrvSitesViewModel;
import com.didi.carmate.list.spr.vm.SprListDrvViewModel;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The spr driver lists, the rules of their stores: without a route nothing is asked; a cancelled route stops
 * polling, and its waiting page then keeps what it showed and tells why.
 */
@RunWith(RobolectricTestRunner.class)
public class SprListDrvStoresTest {

    /**
     * A bare activity built before each test and passed where a store call needs a page.
     */
    private Activity page;

    @Before
    public void startBackend() {
        LocalBackend.start(new CarmateFeaturesArea());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void noRouteNoSites() {
        // The sites data starts non-null, so the test can see fetchSites clear it when no route id
        // was set.
        SprListDrvSitesViewModel vm = new SprListDrvSitesViewModel();
        vm.getSitesData().setValue(new SprListDrvSitesModel());
        new SprListDrvSitesStore(vm).fetchSites();
        assertNull(vm.getSitesData().getValue());
    }

    @Test
    public void cancelledRouteStopsPolling() throws InterruptedException {
        SprListDrvViewModel vm = new SprListDrvViewModel();
        SprListDrvStore store = new SprListDrvStore(vm);
        // The route id has to be set before any fetch, since every request below is for route-7.
        store.initRouteId("route-7");
        store.fetchPage();
        SprListDrvPageModel waiting = await(vm.getPageData());
        assertEquals("route-7", waiting.getRouteInfo().getRouteId());
        store.fetchPolling();
        assertTrue(await(vm.getPollingData()));

        // The pre-cancel answer carries the title of the confirm dialog.
        store.fetchPreCancel(page);
        assertEquals("确定取消路线吗？", await(vm.getPreCancelData()).title);
        // Here fetchSimpleList carries out the cancel, and its model reports isCancelSuccess.
        store.fetchSimpleList(page);
        assertTrue(await(vm.getSimpleListData()).isCancelSuccess());

        // The polling data is cleared so that await waits for the new answer instead of returning
        // the old true.
        vm.getPollingData().setValue(null);
        store.fetchPolling();
        assertFalse(await(vm.getPollingData()));
        store.fetchPage();
        // await cannot be used here because the page data keeps its old value, so the toast is
        // polled instead, up to 500 rounds of 20 ms.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("路线已取消", ShadowToast.getTextOfLatestToast());
        // assertSame: the page model is the very object shown before, so the failed fetch replaced
        // nothing.
        assertSame(waiting, vm.getPageData().getValue());
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        // Up to 500 rounds of a 20 ms sleep and an idle, about 10 s; a value that is already there
        // returns at once.
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", data.getValue() != null);
        return data.getValue();
    }
}
