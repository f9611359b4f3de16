/*
 * Drives BtsEventCenter against the in-process LocalBackend and checks what it keeps after an
 * order change. setUp initialises the config store, starts the backend, then registers a listener
 * that records only the order ids of per-order callbacks. The test calls updateOrder for order
 * 1001 and runs the main looper until an id arrives. It then reads the stored notices and their
 * time back from the singleton. tearDown unregisters the listener, clears the notices for 1001 and
 * stops the backend, so the shared center holds nothing from this test afterwards.
 */
package com.didi.carmate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.carmate.common.model.order.BtsNoticeModel;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.push.model.BtsOrderNoticeUpdateMsg2;
import com.didi.passenger.backend.CarmateCommonArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Order notices after a push: when a push tells that an order changed, BtsEventCenter asks the
 * backend for the order's notices (CommonGeneratedRpcService.btsMsgRequest, orderapi/base/user/getmsgtips), keeps them for
 * the detail page and tells the pages that listen.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsEventCenterTest {

    /**
     * Order ids handed to onNoticeReceivedForOrder, in the order they arrive; the test reads it
     * only after pumping the looper.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Only the per-order callback records anything; the message-based callback is left empty
     * because this test checks only the per-order path.
     */
    private final BtsEventCenter.BtsEventListener listener = new BtsEventCenter.BtsEventListener() {
        @Override
        public void onNoticeReceived(BtsOrderNoticeUpdateMsg2 msg, BtsNoticeModel model) {
        }

        @Override
        public void onNoticeReceivedForOrder(String orderId, BtsNoticeModel model) {
            received.add(orderId);
        }
    };

    @Before
    public void setUp() {
        // as the app's start does
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // The backend must be running before updateOrder, which triggers the notice request.
        LocalBackend.start(new CarmateCommonArea());
        BtsEventCenter.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        BtsEventCenter.getInstance().unregister(listener);
        // Drops the notices the singleton kept for order 1001, so a later test does not start with
        // them.
        BtsEventCenter.getInstance().clearNotices("1001");
        LocalBackend.stop();
    }

    @Test
    public void anOrderChangeFetchesAndKeepsTheBackendsNotices() throws InterruptedException {
        // Empty strings and 0 fill the other arguments; only the order id takes part in what is
        // asserted.
        BtsEventCenter.getInstance().updateOrder("1001", "", "", 0);
        // Up to 200 rounds of 25 ms, about 5 s. Each round runs the main looper's queued tasks so
        // a posted callback gets delivered, and the loop stops as soon as one id has arrived.
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Exactly one callback is expected, so a duplicate delivery fails here.
        assertEquals(1, received.size());
        assertEquals("1001", received.get(0));

        List<OrderNotice> notices = BtsEventCenter.getInstance().getNotices("1001");
        assertEquals(1, notices.size());
        assertNotNull(notices.get(0).desc);
        // The notice text containing "1001" ties the stored answer to the request made for that
        // order.
        assertTrue(notices.get(0).desc.message.contains("1001"));
        assertTrue(BtsEventCenter.getInstance().getNoticeTime("1001") > 0);
    }
}
