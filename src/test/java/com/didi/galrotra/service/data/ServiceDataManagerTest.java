package com.didi.galrotra.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.carmate.service.model.ServiceCarReserveItem;
import com.didi.carmate.service.model.ServiceCarSaveItem;
import com.didi.carmate.service.model.ServiceCardData;
import com.didi.carmate.service.model.ServiceData;
import com.didi.carmate.service.model.ServiceItem;
import com.didi.carmate.service.model.ServiceOperationItem;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.store.FetchCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Car services tab data (what ServiceController shows): the service home gives the car card (car info and
 * the service grid) and the operation item; the card keys add loading cards, which the third-party answer fills
 * (the save and reserve cards) or removes (action 2: the upgrade card); the tab's report is kept by the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataManagerTest {

    private CarmateFeaturesArea area;

    @Before
    public void startBackend() {
        // the request's common params read the city that the main screen's start sets up
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        area = new CarmateFeaturesArea();
        LocalBackend.start(area);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void serviceHomeThenThirdPartyCards() throws InterruptedException {
        ServiceDataManager manager = new ServiceDataManager();
        AtomicReference<ServiceData> home = new AtomicReference<>();
        AtomicInteger failed = new AtomicInteger(-1);
        manager.fetchService(callback(home, failed));
        waitFor(() -> home.get() != null || failed.get() >= 0);
        assertNotNull("service home failed: " + failed.get(), home.get());

        List<ServiceItem> items = home.get().getItems();
        assertEquals(2, items.size());
        ServiceCardData card = (ServiceCardData) items.get(0);
        assertEquals("京A·12345 大众朗逸", card.getCarInfo().getTitleInfo().message);
        assertTrue(card.getGridData().isEnabled());
        assertEquals(3, card.getGridData().getGridEntities().size());
        assertEquals("违章查询", card.getGridData().getGridEntities().get(0).getName());
        assertEquals("去续保", card.getNotify().getLinkDesc());
        assertEquals("9001", ((ServiceOperationItem) items.get(1)).getAdsList().get(0).getMkId());

        manager.addLoadingItems(true);
        assertEquals(5, manager.getServiceData().getItems().size());
        assertEquals(ThirdServiceItem.STATUS_LOADING, ((ThirdServiceItem) items.get(2)).getLoadingStatus());

        AtomicReference<ServiceData> more = new AtomicReference<>();
        manager.fetchAll(callback(more, failed));
        waitFor(() -> more.get() != null || failed.get() >= 0);
        assertNotNull("third-party cards failed: " + failed.get(), more.get());
        items = manager.getServiceData().getItems();
        // the upgrade card (action 2) is gone; save and reserve are filled
        assertEquals(4, items.size());
        ServiceCarSaveItem save = (ServiceCarSaveItem) items.get(2);
        assertEquals(ThirdServiceItem.STATUS_LOADING_COMPLETE, save.getLoadingStatus());
        assertTrue(save.isCarAdded());
        assertEquals("中石化西二旗加油站", save.getSaveList().get(0).getLocation());
        assertEquals("更多优惠", save.getSaveMore().getTitle());
        ServiceCarReserveItem reserve = (ServiceCarReserveItem) items.get(3);
        assertEquals("298元起", reserve.getPriceDesc());

        manager.reportAction(callback(new AtomicReference<>(), failed));
        waitFor(() -> area.clicks() == 1);
    }

    private static FetchCallback<ServiceData> callback(AtomicReference<ServiceData> got, AtomicInteger failed) {
        return new FetchCallback<ServiceData>() {
            @Override
            public void onSuccess(ServiceData data) {
                got.set(data);
            }

            @Override
            public void onFail(int code) {
                failed.set(code);
            }
        };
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
