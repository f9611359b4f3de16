/*
 * Loads a passenger order's detail through RpcManager against a local backend seeded with
 * DetailArea, checks that the answer carries the order status the backend keeps, and checks that a
 * confirmed arrival changes the status on the next load. Each request's callback stores its answer
 * in an AtomicReference. waitFor then polls that reference while draining the main looper, because
 * answers are posted there. The backend starts before each test and stops after it, and the city
 * store is set up before any request builds its common parameters.
 */
package com.didi.galrotra.detail.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.detail.net.request.BtsPsgConfirmArriveRequest;
import com.didi.galrotra.detail.net.request.BtsPsgOrderInfoRequest;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Order detail: the detail page's data comes from the backend through IBtsDetailRpcService: the passenger's
 * order shows the status the backend keeps, and after the passenger confirms arrival the next load shows it arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDetailOrderInfoTest {

    /**
     * A new DetailArea is handed to the backend for every test, so the arrival confirmed in one
     * test is not built into the next test's area.
     */
    @Before
    public void startBackend() {
        LocalBackend.start(new DetailArea());
        // What the app sets up at start: the city store that the common request parameters read.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void passengerOrderShowsKeptStatus() throws InterruptedException {
        // This first load must show the order before arrival: status 21, "Driver on the way".
        // After confirm-arrive, the second load below expects status 31.
        BtsDetailModel first = load(DetailArea.FIRST_ORDER);
        assertTrue(first.isAvailable());
        assertNotNull(first.orderInfo);
        assertEquals(DetailArea.FIRST_ORDER, first.orderInfo.orderId);
        assertEquals(21, first.orderInfo.status);
        assertEquals("Driver on the way", first.orderInfo.statusText);
        assertEquals("Xierqi Subway Station", first.orderInfo.fromName);
        assertEquals("Driver Wang", first.userInfo.name);

        // The reference stays null until the callback runs, which is the condition waitFor polls.
        final AtomicReference<BtsBaseAlertInfoObject> arrived = new AtomicReference<>();
        RpcManager.getInstance().executeRequest(new BtsPsgConfirmArriveRequest(DetailArea.FIRST_ORDER),
                new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(new ResponseCallback<BtsBaseAlertInfoObject>() {
                    @Override
                    public void onFinish(@Nullable BtsBaseAlertInfoObject response) {
                        // A null answer is stored as an empty object, so the wait still ends and
                        // the isAvailable assertion decides the outcome instead of a timeout.
                        arrived.set(response != null ? response : new BtsBaseAlertInfoObject());
                    }
                }) {
                });
        // The callback only runs when the main looper is idled, which waitFor does on this thread
        // between its checks.
        waitFor(() -> arrived.get() != null);
        assertTrue(arrived.get().isAvailable());

        // The same order is loaded again, so the status now reflects what confirm-arrive left in
        // the backend.
        BtsDetailModel second = load(DetailArea.FIRST_ORDER);
        assertEquals(31, second.orderInfo.status);
        assertEquals("Arrived, to be paid", second.orderInfo.statusText);
    }

    @Test
    public void unknownOrderIsAnError() throws InterruptedException {
        // DetailArea holds no order with this id, so the answer carries error number 1001 instead
        // of order data.
        BtsDetailModel model = load("no-such-order");
        assertEquals(1001, model.errNo);
    }

    private static BtsDetailModel load(String orderId) throws InterruptedException {
        final AtomicReference<BtsDetailModel> result = new AtomicReference<>();
        RpcManager.getInstance().executeRequest(new BtsPsgOrderInfoRequest(orderId, false, false, 99, null),
                new ResponseCallbackAdapter<BtsDetailModel>(new ResponseCallback<BtsDetailModel>() {
                    @Override
                    public void onFinish(@Nullable BtsDetailModel response) {
                        // A null answer becomes an empty model, so load always returns a non-null
                        // model and callers read its fields or errNo directly.
                        result.set(response != null ? response : new BtsDetailModel());
                    }
                }) {
                });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There are at most 500 rounds of a 20 ms sleep, which gives the 10 s limit. Each round
        // idles the main looper so that posted callbacks run on the test thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If the condition never held within the rounds, the test fails here with "timed out"
        // rather than at a later null dereference.
        assertTrue("timed out", done.getAsBoolean());
    }
}
