/*
 * Resolves framework service interfaces through FrameworkServiceCache.loadImpl and exercises what
 * comes back. The order store round-trips an address and a time and switches its recover flag. The
 * platform signature has a fixed length and does not depend on the map instance. The pay
 * verification dialog reports failure to its callback before the call returns. A second test adds
 * a home-key listener to AppBridgeImpl and fires AppEventManager's private dispatch by reflection:
 * one background event is counted, and none after the listener is removed.
 */
package com.didi.galrotra.framework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.app.AppBridgeImpl;
import com.didi.galrotra.framework.api.image.ImageHelper;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.api.pay.PayService;
import com.didi.galrotra.framework.api.pay.callback.PayDialogCallback;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.api.share.ShareService;
import com.didi.galrotra.framework.api.sidebar.DownloadApi;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.AppEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The framework services that the SPI index names are found through FrameworkServiceCache and work
 * with the host-shell stand-ins: the order store keeps what is set, a pay verification fails (no payment
 * account), a signature is stable, the one-time recover is allowed until it succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkProvidersTest {

    @Test
    public void providersAreFoundAndWork() {
        // Share and download are only checked for presence. The image helper must also return a
        // photo output file.
        assertNotNull(FrameworkServiceCache.loadImpl(ShareService.class));
        assertNotNull(FrameworkServiceCache.loadImpl(DownloadApi.class));
        assertNotNull(FrameworkServiceCache.loadImpl(ImageHelper.class).getPhotoOutputFile());

        OrderStore store = FrameworkServiceCache.loadImpl(OrderStore.class);
        Address to = new Address();
        store.setToAddress(to);
        store.setDepartureTime(1234L);
        // This is an identity comparison, so the store must hand back the very Address object that
        // was set.
        assertTrue(store.getToAddress() == to);
        assertEquals(1234L, store.getDepartureTime());
        // Before any recover result is set, both recover flags report true.
        assertTrue(store.isNewOrderRecover());
        assertTrue(store.canRecover());
        store.setRecoverSuccess(true);
        // A successful recover turns canRecover to false. Setting it back to false afterwards
        // restores the start state in case loadImpl hands this instance out again.
        assertFalse(store.canRecover());
        store.setRecoverSuccess(false);

        PlatformService platform = FrameworkServiceCache.loadImpl(PlatformService.class);
        Map<String, String> params = new HashMap<>();
        // The keys go in out of alphabetical order, and the second signature is taken over a
        // copied map, so equal contents must give equal signatures.
        params.put("b", "2");
        params.put("a", "1");
        String sign = platform.sign(params);
        // Only the length of the signature is fixed here, not its content.
        assertEquals(32, sign.length());
        assertEquals(sign, platform.sign(new HashMap<>(params)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback write a result. It is read right after
        // the call with no looper idling, so the callback must fire inside showVerifyDialog.
        final String[] result = new String[1];
        FrameworkServiceCache.loadImpl(PayService.class).showVerifyDialog(activity.getSupportFragmentManager(),
                new PayDialogCallback() {
                    @Override
                    public void onSuccess() {
                        result[0] = "success";
                    }

                    @Override
                    public void onFail() {
                        result[0] = "fail";
                    }

                    @Override
                    public void onNetError() {
                        result[0] = "net";
                    }
                });
        assertEquals("fail", result[0]);
    }

    @Test
    public void aHomeKeyListenerHearsTheHomeKeyUntilRemoved() throws Exception {
        final int[] presses = new int[1];
        AppBridge.HomeKeyListener listener = new AppBridge.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                presses[0]++;
            }
        };
        AppBridgeImpl bridge = new AppBridgeImpl();
        // The app going to the background is what the lifecycle manager reports as a home key press.
        Method dispatch = AppEventManager.class.getDeclaredMethod("dispatch", int.class);
        dispatch.setAccessible(true);

        bridge.addHomeKeyListener(listener);
        dispatch.invoke(AppEventManager.getInstance(), AppEventManager.EVENT_BACKGROUND);
        assertEquals(1, presses[0]);
        bridge.removeHomeKeyListener(listener);
        // After removal the same background event is dispatched again, and the count must stay at
        // 1.
        dispatch.invoke(AppEventManager.getInstance(), AppEventManager.EVENT_BACKGROUND);
        assertEquals(1, presses[0]);
    }
}
