/*
 * Starts the local backend with DetailArea data before each test and stops it afterwards. One test
 * triggers a share-info request through the singleton store, waits for a registered listener to
 * hear an update, then looks up orders by id. The other checks ShareInfo equality from Gson
 * parsing alone. The receiver is registered before requestShareInfo so the update cannot arrive
 * unheard, and it is unregistered before the assertions so a failed assertion does not leave it
 * attached.
 */
package com.didi.galrotra.detail.func.sharelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20PeerDataRequest;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Location sharing (BtsShareLocation20Store, the "activity" DelayInit) asks the backend which running orders
 * share their location; the pages that listen (registerDataReceiver) hear the update, and each order's sharing is
 * found by its id; an order that shares nothing finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsShareLocation20StoreTest {

    @Before
    public void setUp() {
        LocalBackend.start(new DetailArea());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void findsTheSharingOfTheRunningOrder() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Atomic so the count written by onDataUpdate is visible to the polling loop.
        final AtomicInteger updates = new AtomicInteger();
        BtsShareLocation20Store store = BtsShareLocation20Store.getInstance();
        BtsShareLocation20Store.DataReceiver receiver = store.registerDataReceiver(app,
                new BtsShareLocation20Store.ShareDataListener() {
                    @Override
                    public void onPeerDataRequest(BtsShareLocation20PeerDataRequest request) {
                    }

                    @Override
                    public void onDataUpdate() {
                        updates.incrementAndGet();
                    }
                });

        store.requestShareInfo();
        // Polls at most 400 times with 20 ms sleeps, about 8 seconds, and stops at the first
        // update. Each round idles the main looper so the update can be delivered.
        for (int i = 0; i < 400 && updates.get() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        store.unregisterDataReceiver(app, receiver);

        assertTrue(updates.get() > 0);
        // FIRST_ORDER comes from the DetailArea fixture, and so do the driver id "77" and the peer
        // switch being on.
        BtsShareLocation20Info.ShareInfo share = store.findShareInfo(DetailArea.FIRST_ORDER);
        assertNotNull(share);
        assertEquals("77", share.driverId);
        assertTrue(share.peerSwitch);
        assertNull(store.findShareInfo("no-such-order"));
    }

    @Test
    public void aSharingWithoutLocalIdEqualsItsRepeat() {
        // The JSON has no local id, so both parses leave it unset. Gson's default lenient parsing
        // accepts the single quotes.
        String json = "{'orderId':'1001','passengerId':'11','driverId':'77','my_switch':false,'peer_switch':true}";
        BtsShareLocation20Info.ShareInfo first = new Gson().fromJson(json, BtsShareLocation20Info.ShareInfo.class);
        BtsShareLocation20Info.ShareInfo again = new Gson().fromJson(json, BtsShareLocation20Info.ShareInfo.class);
        // The two independently parsed objects must be equal and hash alike, keeping the equals
        // and hashCode contract.
        assertEquals(first, again);
        assertEquals(first.hashCode(), again.hashCode());
    }
}
