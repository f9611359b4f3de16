/*
 * Runs the detail RPC service end to end against the local backend started with DetailArea, which
 * setUp starts and tearDown stops around every test. Each test builds a fresh service proxy, fires
 * asynchronous calls that each name their path, and blocks in await until the callback fills the
 * result or failure holder. Callbacks are delivered through the main looper, so await has to pump
 * it or no answer ever arrives. The holders are plain AtomicReferences shared between the callback
 * and the waiting test.
 */
package com.didi.carmate.microsys.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.detail.drv.m.m.BtsFreeOrderResult;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The order detail's generated RPC service against the local backend (DetailArea on
 * 127.0.0.1): each call takes its path as an argument, and ResponseDeserializer reads the answer
 * into the callback's model.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailGeneratedRpcServiceTest {

    @Before
    public void setUp() {
        // Must run before service(), which reads LocalBackend.base() to build the proxy's base
        // URL.
        LocalBackend.start(new DetailArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * A new proxy per call. The base ends in a slash, and each method's path argument has none,
     * such as "orderapi/base/passenger/getinfo".
     */
    private static DetailGeneratedRpcService service() {
        return new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(DetailGeneratedRpcService.class, LocalBackend.base() + "/");
    }

    /**
     * A fresh mutable map per call, holding only order_id, so parameters never carry over between
     * requests.
     */
    private static Map<String, Object> order(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        return params;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms so queued callbacks run, and
     * stops early once either holder is set. With no answer at all the loop runs about 10_000 / 20
     * = 500 rounds, and then assertNotNull fails. A failure is reported before the missing result
     * so the IOException shows in the message.
     */
    private static <T> T await(AtomicReference<T> result, AtomicReference<IOException> failure)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && result.get() == null && failure.get() == null) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull("failed: " + failure.get(), failure.get());
        assertNotNull("no answer", result.get());
        return result.get();
    }

    /**
     * Routes onSuccess into the result holder and onFailure into the failure holder, which is what
     * await watches.
     */
    private static <T> RpcCallbacks.RpcCallback<T> callback(final AtomicReference<T> result,
                                                           final AtomicReference<IOException> failure) {
        return new RpcCallbacks.RpcCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        };
    }

    @Test
    public void passengerOrderInfoIsReadIntoTheDetailModel() throws Exception {
        AtomicReference<BtsDetailPsngerModel> result = new AtomicReference<>();
        AtomicReference<IOException> failure = new AtomicReference<>();

        // The path is passed per call, and ResponseDeserializer turns the answer into
        // BtsDetailPsngerModel because that is the callback's type.
        service().btsPsgOrderInfoRequest(order(DetailArea.FIRST_ORDER), "orderapi/base/passenger/getinfo",
                callback(result, failure));
        BtsDetailPsngerModel model = await(result, failure);

        assertEquals(0, model.errNo);
        assertNotNull(model.orderInfo);
        assertEquals(DetailArea.FIRST_ORDER, model.orderInfo.id);
    }

    @Test
    public void getOnIsKeptAndTheOrderStillShares() throws Exception {
        AtomicReference<BtsBaseAlertInfoObject> moved = new AtomicReference<>();
        AtomicReference<IOException> failure = new AtomicReference<>();
        // The failure holder is shared with the share-info call below. Since await has already
        // asserted it is null, any later value can only come from the second call.
        service().btsPsgConfirmAndGetOnRequest(order(DetailArea.FIRST_ORDER), "orderapi/base/passenger/geton",
                callback(moved, failure));
        assertEquals(0, await(moved, failure).errNo);

        AtomicReference<BtsShareLocation20Info> share = new AtomicReference<>();
        // Empty parameters: the share query should still list exactly one entry, for the order
        // that was just got on.
        service().btsShareLocInfoRequest(new HashMap<String, Object>(), "innovateapi/location/getshareinfo",
                callback(share, failure));
        BtsShareLocation20Info info = await(share, failure);
        assertEquals(1, info.shareInfos.size());
        assertEquals(DetailArea.FIRST_ORDER, info.shareInfos.get(0).orderId);

        // Any log line that names the geton path counts, and on failure the whole log becomes the
        // assertion message.
        boolean logged = false;
        for (String line : LocalBackend.log()) {
            logged |= line.contains("orderapi/base/passenger/geton");
        }
        assertTrue(LocalBackend.log().toString(), logged);
    }

    @Test
    public void anUnknownOrderComesBackAsTheBackendsError() throws Exception {
        AtomicReference<BtsBaseAlertInfoObject> reach = new AtomicReference<>();
        AtomicReference<IOException> failure = new AtomicReference<>();
        // An order id of "999" makes the backend answer with an error body. That body still
        // arrives through onSuccess, with errNo 1001, so await returns a model instead of failing.
        service().btsDriverConfirmReachRequest(order("999"), "orderapi/base/driver/confirmreach",
                callback(reach, failure));
        BtsBaseAlertInfoObject answer = await(reach, failure);
        assertEquals(1001, answer.errNo);
        assertEquals("order not found", answer.errMsg);

        AtomicReference<BtsFreeOrderResult> free = new AtomicReference<>();
        // A known order on the same kind of service still comes back with errNo 0. It reuses the
        // failure holder, which the error case left null.
        service().btsDriverFreeOrderRequest(order(DetailArea.FIRST_ORDER), "payapi/price/driver/free",
                callback(free, failure));
        assertEquals(0, await(free, failure).errNo);
    }
}
